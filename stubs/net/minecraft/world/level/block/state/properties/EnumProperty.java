/*
 * Stand-in for Minecraft's EnumProperty: a block state property over an enum's constants.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** An enum property; the first listed value is the default. */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name, List<T> values) {
        super(name, values);
    }

    /** @return a new property over the given values */
    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
        return new EnumProperty<>(name, values.length == 0 ? List.of(type.getEnumConstants()) : List.of(values));
    }
}
