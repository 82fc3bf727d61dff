/*
 * Stand-in for Minecraft's LevelReader: a readable level, as block survival checks take it.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A readable level. */
public interface LevelReader extends BlockGetter {
    /** @return whether the block at pos is air */
    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
