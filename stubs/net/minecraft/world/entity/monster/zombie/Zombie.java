/*
 * Stand-in for Minecraft's Zombie: a mob that may spawn as a baby and, now and then, with an
 * iron sword, both rolled from the level's random when the spawn is finalized.
 */
package net.minecraft.world.entity.monster.zombie;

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

/** A zombie. */
public class Zombie extends Mob {

    /** Chance that a zombie spawns as a baby. */
    private static final float BABY_CHANCE = 0.05f;
    /** Chance that a zombie spawns holding a sword. */
    private static final float WEAPON_CHANCE = 0.05f;

    /** A new zombie of the given type. */
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /** Rolls a baby from the level's random, then the default gear. */
    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnGroupData) {
        setBaby(level.getLevel().getRandom().nextFloat() < BABY_CHANCE);
        return super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
    }

    /** Now and then an iron sword in the main hand. */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        if (random.nextFloat() < WEAPON_CHANCE) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        }
    }
}
