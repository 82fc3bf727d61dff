/*
 * Stand-in for Minecraft's DataComponentType: the key of one kind of data component, carrying the
 * type of its value. Types compare by identity.
 */
package net.minecraft.core.component;

/** A kind of data component with values of type {@code T}. */
public final class DataComponentType<T> {

    private final String name;

    /** A new component kind; {@code name} is for printing. */
    public DataComponentType(String name) {
        this.name = name;
    }

    /** The component kind's name. */
    @Override
    public String toString() {
        return name;
    }
}
