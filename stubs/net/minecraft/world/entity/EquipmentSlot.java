/*
 * Stand-in for Minecraft's EquipmentSlot: the places a living entity carries items, and which of
 * them are armour.
 */
package net.minecraft.world.entity;

/** A place where a living entity holds or wears an item. */
public enum EquipmentSlot {
    MAINHAND(false),
    OFFHAND(false),
    FEET(true),
    LEGS(true),
    CHEST(true),
    HEAD(true),
    /** The body armour slot of animals such as horses and wolves. */
    BODY(true),
    SADDLE(false);

    private final boolean armor;

    EquipmentSlot(boolean armor) {
        this.armor = armor;
    }

    /** Whether the slot holds armour. */
    public boolean isArmor() {
        return armor;
    }
}
