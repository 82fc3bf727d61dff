/*
 * Stand-in for Minecraft's BuiltInLootTables: the vanilla loot table keys the project names.
 */
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Vanilla loot table keys. */
public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> WOODLAND_MANSION =
            ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/woodland_mansion"));

    private BuiltInLootTables() {
    }
}
