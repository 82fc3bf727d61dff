/*
 * Stand-in for Minecraft's Skeleton: spawns with a bow and picks its attack by what it holds, a
 * ranged attack with a bow in the main hand and melee otherwise.
 */
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/** A skeleton. */
public class Skeleton extends Mob {

    /** The attack picked by the last {@link #reassessWeaponGoal()}: true for the bow. */
    private boolean ranged;

    /** A new skeleton of the given type. */
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
        reassessWeaponGoal();
    }

    /** Hands out the bow, then picks the attack for it. */
    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        reassessWeaponGoal();
        return data;
    }

    /** A bow in the main hand. */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
    }

    /** Picks the ranged attack when a bow is in the main hand, else melee. */
    public void reassessWeaponGoal() {
        ranged = getItemBySlot(EquipmentSlot.MAINHAND).is(Items.BOW);
    }

}
