/*
 * Stand-in for Minecraft's ResourceKey: the id of an entry together with the id of its registry.
 */
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** A typed key into a registry. */
public record ResourceKey<T>(Identifier registryName, Identifier identifier) {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");

    /** @return the key of an entry in the given registry */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.identifier(), id);
    }

    /** @return the key of a registry */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(ROOT, id);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
