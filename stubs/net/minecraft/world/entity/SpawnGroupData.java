/*
 * Stand-in for Minecraft's SpawnGroupData: what one mob of a spawned group passes on to the next.
 */
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawn group; kinds that use it implement it. */
public interface SpawnGroupData {
}
