/*
 * Stand-in for Minecraft's MinecraftServer: the seed, the registries (structures, biomes, cat coats,
 * villager professions and types) and the advancements, all the project asks of the server.
 */
package net.minecraft.server;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.animal.feline.CatVariants;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;

/** A server. */
public class MinecraftServer {
    private final long seed;
    private final RegistryAccess registries = new RegistryAccess();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /** A server of a world with the given seed. */
    public MinecraftServer(long seed) {
        this.seed = seed;
        Registry<Structure> structures = registries.add(new Registry<>(Registries.STRUCTURE));
        BuiltinStructures.ALL.forEach(key -> Registry.register(structures, key, new Structure()));
        Registry<Biome> biomes = registries.add(new Registry<>(Registries.BIOME));
        Biomes.ALL.forEach(key -> Registry.register(biomes, key, new Biome()));
        CatVariants.bootstrap(registries.add(new Registry<>(Registries.CAT_VARIANT)));
        VillagerProfession.bootstrap(registries.add(new Registry<>(Registries.VILLAGER_PROFESSION)));
        VillagerType.bootstrap(registries.add(new Registry<>(Registries.VILLAGER_TYPE)));
    }

    /** @return the world seed */
    public long getSeed() {
        return seed;
    }

    /** @return the registries */
    public RegistryAccess registryAccess() {
        return registries;
    }

    /** @return the loaded advancements */
    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }
}
