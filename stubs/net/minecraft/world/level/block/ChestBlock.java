/*
 * Stand-in for Minecraft's ChestBlock: a chest, a container facing a horizontal direction.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A chest. */
public class ChestBlock extends HorizontalDirectionalBlock {
    /** A chest block. */
    public ChestBlock() {
        super(Form.PART, 0);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
