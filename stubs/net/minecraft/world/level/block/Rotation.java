/*
 * Stand-in for Minecraft's Rotation: a quarter-turn rotation about the vertical axis.
 */
package net.minecraft.world.level.block;

/** A rotation. */
public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90
}
