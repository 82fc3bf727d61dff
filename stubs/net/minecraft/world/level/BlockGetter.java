/*
 * Stand-in for Minecraft's BlockGetter: anything blocks can be read from.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Reads blocks. */
public interface BlockGetter {
    /** @return the block state at pos */
    BlockState getBlockState(BlockPos pos);

    /** @return the block entity at pos, or null */
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);
}
