/*
 * Stand-in for NeoForge's EntityJoinLevelEvent: posted when an entity is about to join a level;
 * cancelling it keeps the entity out.
 */
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity joining a level. */
public class EntityJoinLevelEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    private final Level level;

    /** Entity joining level. */
    public EntityJoinLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    /** @return the joining entity */
    public Entity getEntity() {
        return entity;
    }

    /** @return the level it joins */
    public Level getLevel() {
        return level;
    }
}
