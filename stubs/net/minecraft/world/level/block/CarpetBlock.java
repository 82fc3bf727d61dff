/*
 * Stand-in for Minecraft's CarpetBlock: a wool carpet lying on a block.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A carpet. */
public class CarpetBlock extends Block {
    /** A carpet block. */
    public CarpetBlock() {
        super(Form.SMALL, 0);
    }

    /** A carpet needs something under it. */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return !level.isEmptyBlock(pos.below());
    }
}
