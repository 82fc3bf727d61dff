/*
 * Stand-in for Minecraft's PiglinAi: the piglin's judgement of others; here only whether someone
 * wears gold, which piglins take as friendly.
 */
package net.minecraft.world.entity.monster.piglin;

import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** What piglins think of others. */
public final class PiglinAi {

    /** The armour piglins leave alone. */
    private static final Set<Item> SAFE_ARMOR = Set.of(
            Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS);

    private PiglinAi() {
    }

    /** Whether the entity wears a piece of gold armour in any armour slot. */
    public static boolean isWearingSafeArmor(LivingEntity entity) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor() && SAFE_ARMOR.contains(entity.getItemBySlot(slot).getItem())) {
                return true;
            }
        }
        return false;
    }
}
