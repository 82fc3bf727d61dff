/*
 * Stand-in for Minecraft's IntegerProperty: a block state property over a range of ints.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

/** An int property from min to max; min by default. */
public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().toList());
    }

    /** @return a new property of that name and range */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
}
