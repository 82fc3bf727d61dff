/*
 * Stand-in for Minecraft's Piglin: spawns with a golden sword or a crossbow, picked from the
 * level's random, and keeps whether it is immune to zombification outside the Nether.
 */
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A piglin. */
public class Piglin extends Mob {

    private boolean immuneToZombification;

    /** A new piglin of the given type. */
    public Piglin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
    }

    /** A golden sword or a crossbow, even odds. */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(random.nextFloat() < 0.5f ? Items.CROSSBOW : Items.GOLDEN_SWORD));
    }

    /** Whether the piglin stays a piglin outside the Nether. */
    public void setImmuneToZombification(boolean immune) {
        immuneToZombification = immune;
    }

    /** Whether the piglin is immune to zombification. */
    public boolean isImmuneToZombification() {
        return immuneToZombification;
    }
}
