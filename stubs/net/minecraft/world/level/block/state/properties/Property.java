/*
 * Stand-in for Minecraft's Property: a named block state property with its possible values.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block state property. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    /** A property with a name and its possible values, the first being the default. */
    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** @return the values it may take */
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
