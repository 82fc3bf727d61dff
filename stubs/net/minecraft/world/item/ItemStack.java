/*
 * Stand-in for Minecraft's ItemStack: a count of one item kind with its own data components
 * (dye colour, unbreakable and the like). EMPTY is the stack of nothing.
 */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

import org.jetbrains.annotations.Nullable;

/** A stack of items. */
public final class ItemStack {

    /** The empty stack. */
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    /** One of an item. */
    public ItemStack(Item item) {
        this(item, 1);
    }

    /** {@code count} of an item. */
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item kind; air for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    /** Whether the stack holds the given item kind. */
    public boolean is(Item item) {
        return getItem() == item;
    }

    /** Whether the stack holds nothing. */
    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    /** How many items the stack holds; 0 when empty. */
    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** Sets a component and returns its previous value; the empty stack takes none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** The value of a component, or {@code null}. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** Whether a component is set. */
    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** The count and item, as {@code 2 minecraft:paper}. */
    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
