/*
 * Stand-in for Minecraft's Biome: a biome entry; the stand-in keeps no climate.
 */
package net.minecraft.world.level.biome;

/** A biome. */
public final class Biome {
}
