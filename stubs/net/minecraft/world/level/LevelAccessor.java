/*
 * Stand-in for Minecraft's LevelAccessor: a level that blocks can be read from and written to.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A writable level. */
public interface LevelAccessor extends LevelReader {
    /** Sets a block; returns whether it changed. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
