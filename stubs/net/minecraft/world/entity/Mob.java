/*
 * Stand-in for Minecraft's Mob: a living entity with a mind of its own. It keeps a baby flag,
 * loot pick-up, persistence, a home with a radius and a drop chance per equipment slot.
 * finalizeSpawn gives the kind its default gear from the level's random, as the game does when a
 * mob first appears.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/** A mob: spawns with gear, may despawn, may wander within a home radius. */
public abstract class Mob extends LivingEntity {

    /** Drop chance of a slot that was never set, as for gear a mob spawned with. */
    private static final float DEFAULT_DROP_CHANCE = 0.085f;

    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private boolean baby;
    private boolean canPickUpLoot;
    private boolean persistenceRequired;
    private BlockPos homePosition = BlockPos.ZERO;
    private int homeRadius = -1;

    /** A new mob of the given type. */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /**
     * Readies a freshly created mob: hands out the kind's default gear from the level's random.
     * Returns the group data to pass to the next mob of the group.
     */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnGroupData) {
        populateDefaultEquipmentSlots(level.getLevel().getRandom(), difficulty);
        return spawnGroupData;
    }

    /** Gives the kind's default gear; a kind without any keeps its slots as they are. */
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Kinds with default gear override this.
    }

    /** Makes the mob a baby or an adult. */
    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    /** Whether the mob is a baby. */
    @Override
    public boolean isBaby() {
        return baby;
    }

    /** Whether the mob picks up items it walks over. */
    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** Whether the mob picks up items. */
    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    /** Keeps the mob from despawning. */
    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    /** Whether the mob never despawns. */
    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    /** Gives the mob a home it stays within {@code radius} blocks of. */
    public void setHomeTo(BlockPos pos, int radius) {
        homePosition = pos;
        homeRadius = radius;
    }

    /** Sets the chance, 0 to 1, that the item in a slot drops when the mob dies. */
    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

}
