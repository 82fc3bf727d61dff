/*
 * Stand-in for Minecraft's DoubleBlockHalf: the halves of a two-block-tall block such as a door.
 */
package net.minecraft.world.level.block.state.properties;

/** A door half. */
public enum DoubleBlockHalf {
    UPPER, LOWER
}
