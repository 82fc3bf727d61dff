/*
 * Stand-in for Minecraft's EntityType: a kind of entity with its size and a factory. create builds
 * a new entity of the kind in a level, not yet added to it. The constants are the kinds the
 * project creates or looks for.
 */
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity. */
public final class EntityType<T extends Entity> {

    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new, 0.6f, 1.95f);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, 0.6f, 1.95f);
    public static final EntityType<Skeleton> SKELETON = new EntityType<>(Skeleton::new, 0.6f, 1.99f);
    public static final EntityType<Cat> CAT = new EntityType<>(Cat::new, 0.6f, 0.7f);
    public static final EntityType<Parrot> PARROT = new EntityType<>(Parrot::new, 0.5f, 0.9f);
    public static final EntityType<Evoker> EVOKER = new EntityType<>(Evoker::new, 0.6f, 1.95f);
    public static final EntityType<Vindicator> VINDICATOR = new EntityType<>(Vindicator::new, 0.6f, 1.95f);
    public static final EntityType<Witch> WITCH = new EntityType<>(Witch::new, 0.6f, 1.95f);
    public static final EntityType<Piglin> PIGLIN = new EntityType<>(Piglin::new, 0.6f, 1.95f);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN =
            new EntityType<>(ZombifiedPiglin::new, 0.6f, 1.95f);
    public static final EntityType<Painting> PAINTING = new EntityType<>(Painting::new, 0.5f, 0.5f);
    /** Players join through their connection, so this kind creates nothing. */
    public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null, 0.6f, 1.8f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this kind in the level, not yet added to it; {@code null} when it can't be made. */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /** The width of the kind's bounding box. */
    public float getWidth() {
        return width;
    }

    /** The height of the kind's bounding box. */
    public float getHeight() {
        return height;
    }

    /** Builds an entity of a kind; the kinds' constructors fit it. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** A new entity of the given kind in the level. */
        @Nullable
        T create(EntityType<T> type, Level level);
    }
}
