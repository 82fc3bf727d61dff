/*
 * Stand-in for Minecraft's Biomes: the biome keys the host registers.
 */
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Biome keys. */
public final class Biomes {
    /**
     * Only five of Minecraft's biome keys are defined here.
     */
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");
    public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest");
    public static final ResourceKey<Biome> DESERT = key("desert");
    /** Every key above. */
    public static final List<ResourceKey<Biome>> ALL = List.of(PLAINS, SWAMP, JUNGLE, DARK_FOREST, DESERT);

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(path));
    }
}
