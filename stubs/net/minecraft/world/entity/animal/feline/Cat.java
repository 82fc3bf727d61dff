/*
 * Stand-in for Minecraft's Cat: a tameable mob whose coat is its CAT_VARIANT data component. A
 * new cat draws a coat from the level's cat variant registry when its spawn is finalized.
 */
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/** A cat. */
public class Cat extends Mob {

    private boolean tame;

    /** A new cat of the given type. */
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    /** Draws a coat at random from the registered variants. */
    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnGroupData) {
        Level world = level.getLevel();
        world.registryAccess().lookupOrThrow(Registries.CAT_VARIANT)
                .getRandom(world.getRandom())
                .ifPresent(variant -> setComponent(DataComponents.CAT_VARIANT, variant));
        return super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
    }

    /** Whether a player has tamed the cat. */
    public boolean isTame() {
        return tame;
    }

}
