/*
 * Stand-in for Minecraft's Registry: entries by key in registration order, with the look-ups the
 * project calls.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/** Entries of one kind, by key. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    /** An empty registry under the given key. */
    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** @return the registry's own key */
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Registers a value under a key and returns it. */
    public static <T> T register(Registry<T> registry, ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        registry.byKey.put(key, holder);
        registry.byValue.put(value, holder);
        return value;
    }

    /** @return the entry under a key */
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return Optional.ofNullable(byKey.get(entry));
    }

    /** @return the value under a key */
    public Optional<T> getOptional(ResourceKey<T> entry) {
        return get(entry).map(Holder.Reference::value);
    }

    /** @return a random entry, empty when the registry is empty */
    public Optional<Holder.Reference<T>> getRandom(RandomSource random) {
        List<Holder.Reference<T>> all = new ArrayList<>(byKey.values());
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(random.nextInt(all.size())));
    }

    /** @return the id a value is registered under, or null */
    @Nullable
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

}
