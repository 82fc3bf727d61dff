/*
 * Stand-in for Minecraft's DataComponents: the component kinds the project sets on items and
 * entities.
 */
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.item.component.DyedItemColor;

/** Data component kinds. */
public final class DataComponents {

    /** An item that never loses durability. */
    public static final DataComponentType<Unit> UNBREAKABLE = new DataComponentType<>("minecraft:unbreakable");
    /** A leather item's dye colour. */
    public static final DataComponentType<DyedItemColor> DYED_COLOR = new DataComponentType<>("minecraft:dyed_color");
    /** A cat's coat. */
    public static final DataComponentType<Holder<CatVariant>> CAT_VARIANT =
            new DataComponentType<>("minecraft:cat/variant");

    private DataComponents() {
    }
}
