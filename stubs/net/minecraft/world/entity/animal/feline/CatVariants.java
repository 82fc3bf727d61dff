/*
 * Stand-in for Minecraft's CatVariants: the keys of the built-in cat coats, and bootstrap, which
 * registers a variant for each of them.
 */
package net.minecraft.world.entity.animal.feline;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The built-in cat coats. */
public final class CatVariants {

    public static final ResourceKey<CatVariant> TABBY = create("tabby");
    public static final ResourceKey<CatVariant> BLACK = create("black");
    public static final ResourceKey<CatVariant> RED = create("red");
    public static final ResourceKey<CatVariant> SIAMESE = create("siamese");
    public static final ResourceKey<CatVariant> BRITISH_SHORTHAIR = create("british_shorthair");
    public static final ResourceKey<CatVariant> CALICO = create("calico");
    public static final ResourceKey<CatVariant> PERSIAN = create("persian");
    public static final ResourceKey<CatVariant> RAGDOLL = create("ragdoll");
    public static final ResourceKey<CatVariant> WHITE = create("white");
    public static final ResourceKey<CatVariant> JELLIE = create("jellie");
    public static final ResourceKey<CatVariant> ALL_BLACK = create("all_black");

    private static final List<ResourceKey<CatVariant>> ALL = List.of(
            TABBY, BLACK, RED, SIAMESE, BRITISH_SHORTHAIR, CALICO, PERSIAN, RAGDOLL, WHITE, JELLIE, ALL_BLACK);

    private CatVariants() {
    }

    private static ResourceKey<CatVariant> create(String name) {
        return ResourceKey.create(Registries.CAT_VARIANT, Identifier.withDefaultNamespace(name));
    }

    /** Registers every built-in coat, each with the texture named after its key. */
    public static void bootstrap(Registry<CatVariant> registry) {
        // Unlike the game, whose bootstrap also gives coats spawn conditions (such as where the
        // all-black coat may appear), this stub registers only a texture, so every coat is as
        // likely as any other.
        for (ResourceKey<CatVariant> key : ALL) {
            Registry.register(registry, key,
                    new CatVariant(Identifier.withDefaultNamespace("entity/cat/" + key.identifier().getPath())));
        }
    }
}
