/*
 * Stand-in for Minecraft's Holder: a registry entry's value, with its key when it has one.
 */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** A value held by a registry. */
public interface Holder<T> {
    /** @return the value */
    T value();

    /** @return the entry's key, when it is registered */
    Optional<ResourceKey<T>> unwrapKey();

    /** @return whether this is the entry with the given key */
    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    /** A registered entry. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        /** The entry of value under key. */
        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** @return the entry's key */
        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key.identifier() + "}";
        }
    }
}
