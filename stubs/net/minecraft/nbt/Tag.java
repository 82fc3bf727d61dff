/*
 * Stand-in for Minecraft's Tag: a piece of saved data.
 */
package net.minecraft.nbt;

/** Saved data. */
public interface Tag {
    /** @return a deep copy */
    Tag copy();
}
