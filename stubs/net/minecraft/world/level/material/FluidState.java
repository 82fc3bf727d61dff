/*
 * Stand-in for Minecraft's FluidState: whether a block holds a fluid.
 */
package net.minecraft.world.level.material;

/** The fluid in a block, or none. */
public final class FluidState {
    /** No fluid. */
    public static final FluidState EMPTY = new FluidState(false);
    /** A fluid source. */
    public static final FluidState SOURCE = new FluidState(true);

    private final boolean fluid;

    private FluidState(boolean fluid) {
        this.fluid = fluid;
    }

    /** @return whether the block holds no fluid */
    public boolean isEmpty() {
        return !fluid;
    }
}
