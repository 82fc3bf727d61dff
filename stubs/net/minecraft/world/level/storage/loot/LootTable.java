/*
 * Stand-in for Minecraft's LootTable: the type loot table keys point at; the stand-in rolls no loot.
 */
package net.minecraft.world.level.storage.loot;

/** A loot table. */
public final class LootTable {
    private LootTable() {
    }
}
