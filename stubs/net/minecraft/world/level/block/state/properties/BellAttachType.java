/*
 * Stand-in for Minecraft's BellAttachType: how a bell is held.
 */
package net.minecraft.world.level.block.state.properties;

/** A bell's attachment. */
public enum BellAttachType {
    FLOOR, CEILING, SINGLE_WALL, DOUBLE_WALL
}
