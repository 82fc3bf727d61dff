/*
 * Stand-in for Minecraft's RandomizableContainer: a container filled from a loot table when first
 * opened.
 */
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

/** A container with a loot table. */
public interface RandomizableContainer {
    /** @return the loot table, or null */
    @Nullable
    ResourceKey<LootTable> getLootTable();

    /** Sets the loot table. */
    void setLootTable(@Nullable ResourceKey<LootTable> lootTable);

    /** @return the seed the loot is rolled with */
    long getLootTableSeed();

    /** Sets the seed. */
    void setLootTableSeed(long seed);

    /** Sets the loot table and its seed. */
    default void setLootTable(@Nullable ResourceKey<LootTable> lootTable, long seed) {
        setLootTable(lootTable);
        setLootTableSeed(seed);
    }
}
