/*
 * Stand-in for Minecraft's DataFixTypes: kinds of saved data that have upgrade fixes; the stand-in
 * upgrades nothing.
 */
package net.minecraft.util.datafix;

/** Kinds of saved data. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
