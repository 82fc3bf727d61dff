/*
 * Remembers every block the mod sets at a site. Setting a block through the log changes the world
 * and keeps the position, so later passes can tell the mod's blocks from the structure's own
 * (RoomLights finds repainted faces and glowstone this way). SiteState saves the positions.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The positions of the blocks the mod set at one site, in the order they were first set.
 */
public final class ChangeLog {
    /** Positions as {@link BlockPos#asLong()}. */
    private final LongSet positions = new LongLinkedOpenHashSet();

    /**
     * Sets a block and remembers its position.
     *
     * @param world the site's level
     * @param pos   where the block goes
     * @param state the block to set
     */
    public void set(ServerLevel world, BlockPos pos, BlockState state) {
        // Flag 3 updates neighbours and sends the change to clients.
        world.setBlock(pos, state, 3);
        positions.add(pos.asLong());
    }

    /** @return whether the mod set the block at this position */
    public boolean contains(BlockPos pos) {
        return positions.contains(pos.asLong());
    }

    /**
     * The remembered positions that are loaded, in the order they were first set.
     *
     * @param world the site's level
     */
    public List<BlockPos> changedPositions(ServerLevel world) {
        List<BlockPos> loaded = new ArrayList<>();
        for (LongIterator it = positions.iterator(); it.hasNext(); ) {
            BlockPos pos = BlockPos.of(it.nextLong());
            if (Interior.isLoaded(world, pos)) {
                loaded.add(pos);
            }
        }
        return loaded;
    }

    /** Every remembered position as a long, for saving. */
    long[] toLongArray() {
        return positions.toLongArray();
    }

    /** Remembers saved positions again, after loading. */
    void addAll(long[] saved) {
        for (long pos : saved) {
            positions.add(pos);
        }
    }
}
