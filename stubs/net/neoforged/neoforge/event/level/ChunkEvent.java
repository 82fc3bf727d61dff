/*
 * Stand-in for NeoForge's ChunkEvent: events about a chunk of a level.
 */
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;

import net.neoforged.bus.api.Event;

/** A chunk event. */
public abstract class ChunkEvent extends Event {
    private final ChunkAccess chunk;
    private final LevelAccessor level;

    protected ChunkEvent(ChunkAccess chunk, LevelAccessor level) {
        this.chunk = chunk;
        this.level = level;
    }

    /** @return the chunk */
    public ChunkAccess getChunk() {
        return chunk;
    }

    /** @return the chunk's level */
    public LevelAccessor getLevel() {
        return level;
    }

    /** Posted when a chunk has loaded. */
    public static class Load extends ChunkEvent {
        /** A load of chunk in level. */
        public Load(ChunkAccess chunk, LevelAccessor level) {
            super(chunk, level);
        }
    }
}
