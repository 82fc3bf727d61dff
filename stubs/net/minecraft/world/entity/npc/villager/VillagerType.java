/*
 * Stand-in for Minecraft's VillagerType: a villager's home biome look, registered under a key.
 * byBiome picks the type for a biome by the words in the biome's name, plains when none fits.
 */
package net.minecraft.world.entity.npc.villager;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/** A villager type; the key is all there is to it. */
public final class VillagerType {

    public static final ResourceKey<VillagerType> DESERT = createKey("desert");
    public static final ResourceKey<VillagerType> JUNGLE = createKey("jungle");
    public static final ResourceKey<VillagerType> PLAINS = createKey("plains");
    public static final ResourceKey<VillagerType> SAVANNA = createKey("savanna");
    public static final ResourceKey<VillagerType> SNOW = createKey("snow");
    public static final ResourceKey<VillagerType> SWAMP = createKey("swamp");
    public static final ResourceKey<VillagerType> TAIGA = createKey("taiga");

    private static final List<ResourceKey<VillagerType>> ALL = List.of(DESERT, JUNGLE, PLAINS, SAVANNA, SNOW, SWAMP, TAIGA);

    private static ResourceKey<VillagerType> createKey(String name) {
        return ResourceKey.create(Registries.VILLAGER_TYPE, Identifier.withDefaultNamespace(name));
    }

    /** The type of villagers born in a biome: by the biome's name, plains by default. */
    public static ResourceKey<VillagerType> byBiome(Holder<Biome> biome) {
        String name = biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("");
        if (name.contains("jungle") || name.contains("bamboo")) {
            return JUNGLE;
        }
        if (name.contains("swamp")) {
            return SWAMP;
        }
        if (name.contains("desert") || name.contains("badlands")) {
            return DESERT;
        }
        if (name.contains("savanna")) {
            return SAVANNA;
        }
        if (name.contains("snowy") || name.contains("frozen") || name.contains("ice")) {
            return SNOW;
        }
        return name.contains("taiga") ? TAIGA : PLAINS;
    }

    /** Registers every type above. */
    public static void bootstrap(Registry<VillagerType> registry) {
        for (ResourceKey<VillagerType> key : ALL) {
            Registry.register(registry, key, new VillagerType());
        }
    }
}
