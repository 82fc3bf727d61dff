/*
 * Stand-in for Minecraft's Entity: anything that lives in a level. It keeps its type, level,
 * a random UUID, position and facing, a removed flag, entity tags, a custom name, a vehicle and
 * passengers, and a map of data components. Its bounding box follows from its position and the
 * type's width and height. The level decides what is in the world; discard only marks removal.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A thing in a level with a position, an identity and a few flags. */
public abstract class Entity {

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean removed;
    @Nullable
    private Entity vehicle;
    @Nullable
    private Component customName;
    private boolean customNameVisible;

    /** A new entity of the given type in the given level, at the origin, not yet added to it. */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** The level this entity belongs to. */
    public Level level() {
        return level;
    }

    /** The entity's type. */
    public EntityType<?> getType() {
        return type;
    }

    /** The entity's identity, drawn at random when it was created. */
    public UUID getUUID() {
        return uuid;
    }

    /** The entity's position. */
    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The x coordinate. */
    public double getX() {
        return x;
    }

    /** The y coordinate (the feet). */
    public double getY() {
        return y;
    }

    /** The z coordinate. */
    public double getZ() {
        return z;
    }

    /** The block that contains the entity's position. */
    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** Moves the entity to a place and turns it to a facing at once. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        // Pitch has no effect on anything the stand-in computes, so only the yaw is kept.
        this.yRot = yRot;
    }

    /** Moves the entity to a place. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The box the entity takes up: the type's width centred on x and z, its height up from y. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    /** Whether the entity is still alive, that is not removed. */
    public boolean isAlive() {
        return !removed;
    }

    /** Whether the entity has been removed; the level then skips it. */
    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from the game: it leaves its vehicle and drops its riders. */
    public void discard() {
        removed = true;
        stopRiding();
        ejectPassengers();
    }

    /** Kills the entity, which removes it. */
    public void kill(ServerLevel level) {
        discard();
    }

    /** Adds a tag; false when the entity already had it. */
    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    /** The entity's tags, as a live set. */
    public Set<String> entityTags() {
        return tags;
    }

    /** This entity, then its passengers and theirs, depth first. */
    public Stream<Entity> getSelfAndPassengers() {
        return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
    }

    /** Gets off the current vehicle, if any. */
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** Makes every direct passenger get off. */
    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    /** Sets or, with {@code null}, clears the custom name. */
    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    /** The custom name, or {@code null}. */
    @Nullable
    public Component getCustomName() {
        return customName;
    }

    /** Whether the entity has a custom name. */
    public boolean hasCustomName() {
        return customName != null;
    }

    /** Whether the custom name shows above the entity at any distance. */
    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    /** Sets a data component on the entity, such as a cat's coat. */
    public final <T> void setComponent(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    /** The value of a data component, or {@code null} when it is not set. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }
}
