/*
 * Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place, from 0 up.
 */
package net.minecraft.world;

/** The difficulty where a mob spawns. */
public final class DifficultyInstance {
    private final float effective;

    /** A difficulty of the given effective value. */
    public DifficultyInstance(float effective) {
        this.effective = effective;
    }

}
