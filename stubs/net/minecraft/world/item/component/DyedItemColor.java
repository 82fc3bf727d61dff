/*
 * Stand-in for Minecraft's DyedItemColor: the dye colour of a leather item.
 */
package net.minecraft.world.item.component;

/**
 * A dye colour.
 *
 * @param rgb the colour as 0xRRGGBB
 */
public record DyedItemColor(int rgb) {
}
