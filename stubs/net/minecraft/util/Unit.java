/*
 * Stand-in for Minecraft's Unit: the single value of components that only need to be present.
 */
package net.minecraft.util;

/** The one value there is. */
public enum Unit {
    INSTANCE
}
