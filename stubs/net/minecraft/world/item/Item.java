/*
 * Stand-in for Minecraft's Item: a kind of item, known by its id.
 */
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

/** A kind of item; one instance per kind, so kinds compare by identity. */
public class Item {

    private final Identifier id;

    /** A new kind of item with the given id. */
    public Item(Identifier id) {
        this.id = id;
    }

    /** The item's id. */
    @Override
    public String toString() {
        return id.toString();
    }
}
