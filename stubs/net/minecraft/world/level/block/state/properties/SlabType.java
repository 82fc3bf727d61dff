/*
 * Stand-in for Minecraft's SlabType: a slab in the lower or upper half of its block, or both.
 */
package net.minecraft.world.level.block.state.properties;

/** Which half a slab fills. */
public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
