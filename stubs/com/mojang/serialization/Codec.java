/*
 * Stand-in for DataFixerUpper's Codec: turns a value into saved data and back. The stand-in saves to
 * its own Tag form only, and offers the xmap that the project builds its codec with.
 */
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** A two-way converter between values and saved data. */
public interface Codec<A> {
    /** @return the value as saved data */
    Tag encode(A value);

    /** @return the value read back from saved data */
    A decode(Tag tag);

    /** @return a codec from two functions */
    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    /** @return a codec of S that converts through this codec's A */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }
}
