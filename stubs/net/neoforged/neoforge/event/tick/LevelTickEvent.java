/*
 * Stand-in for NeoForge's LevelTickEvent: posted around each tick of a level.
 */
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;

import net.neoforged.bus.api.Event;

/** A level tick event. */
public abstract class LevelTickEvent extends Event {
    private final BooleanSupplier hasTime;
    private final Level level;

    protected LevelTickEvent(BooleanSupplier hasTime, Level level) {
        this.hasTime = hasTime;
        this.level = level;
    }

    /** @return the ticking level */
    public Level getLevel() {
        return level;
    }

    /** @return whether the tick still has time */
    public boolean hasTime() {
        return hasTime.getAsBoolean();
    }

    /** Posted after a level has ticked. */
    public static class Post extends LevelTickEvent {
        /** The end of a tick of level. */
        public Post(BooleanSupplier hasTime, Level level) {
            super(hasTime, level);
        }
    }
}
