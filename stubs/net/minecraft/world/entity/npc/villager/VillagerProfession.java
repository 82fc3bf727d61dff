/*
 * Stand-in for Minecraft's VillagerProfession: a villager's trade, registered under a key. The
 * keys are the professions the project hands out plus NONE, and bootstrap registers them all.
 */
package net.minecraft.world.entity.npc.villager;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A villager profession.
 *
 * @param name the profession's display name
 */
public record VillagerProfession(Component name) {

    public static final ResourceKey<VillagerProfession> NONE = createKey("none");
    public static final ResourceKey<VillagerProfession> CARTOGRAPHER = createKey("cartographer");
    public static final ResourceKey<VillagerProfession> CLERIC = createKey("cleric");
    public static final ResourceKey<VillagerProfession> FARMER = createKey("farmer");
    public static final ResourceKey<VillagerProfession> LIBRARIAN = createKey("librarian");
    public static final ResourceKey<VillagerProfession> MASON = createKey("mason");
    public static final ResourceKey<VillagerProfession> SHEPHERD = createKey("shepherd");

    private static final List<ResourceKey<VillagerProfession>> ALL =
            List.of(NONE, CARTOGRAPHER, CLERIC, FARMER, LIBRARIAN, MASON, SHEPHERD);

    private static ResourceKey<VillagerProfession> createKey(String name) {
        return ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name));
    }

    /** Registers every profession above, named after its key. */
    public static void bootstrap(Registry<VillagerProfession> registry) {
        for (ResourceKey<VillagerProfession> key : ALL) {
            String path = key.identifier().getPath();
            Registry.register(registry, key, new VillagerProfession(
                    Component.translatableWithFallback("entity.minecraft.villager." + path, path)));
        }
    }
}
