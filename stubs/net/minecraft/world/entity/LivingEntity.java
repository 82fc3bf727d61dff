/*
 * Stand-in for Minecraft's LivingEntity: an entity with equipment. It keeps one item stack per
 * equipment slot, empty by default, and is never a baby unless a subclass says so.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity that wears and holds items. */
public abstract class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    /** A new living entity of the given type. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** Puts a stack into a slot; an empty stack clears it. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** The stack in a slot, {@link ItemStack#EMPTY} when nothing is there. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Whether this is a baby; plain living entities never are. */
    public boolean isBaby() {
        return false;
    }
}
