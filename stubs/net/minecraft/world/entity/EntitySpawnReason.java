/*
 * Stand-in for Minecraft's EntitySpawnReason: why an entity comes into the world.
 */
package net.minecraft.world.entity;

/** Why an entity is spawned. */
public enum EntitySpawnReason {
    /** Spawned by the world's natural spawning. */
    NATURAL,
    /** Placed with a structure. */
    STRUCTURE,
    /** Spawned by an event, as a mod does. */
    EVENT,
    /** Loaded back from storage. */
    LOAD
}
