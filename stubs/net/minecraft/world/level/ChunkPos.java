/*
 * Stand-in for Minecraft's ChunkPos: the position of a 16 by 16 column of blocks.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk's position. */
public record ChunkPos(int x, int z) {
    /** The chunk holding a block. */
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** @return the position packed into a long */
    public long toLong() {
        return asLong(x, z);
    }

    /** @return a chunk position packed into a long */
    public static long asLong(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

}
