/*
 * Stand-in for Minecraft's DoorHingeSide: which side a door hangs on.
 */
package net.minecraft.world.level.block.state.properties;

/** A door hinge side. */
public enum DoorHingeSide {
    LEFT, RIGHT
}
