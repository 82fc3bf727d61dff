/*
 * Stand-in for Minecraft's Mirror: a template mirror.
 */
package net.minecraft.world.level.block;

/** A mirror. */
public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK
}
