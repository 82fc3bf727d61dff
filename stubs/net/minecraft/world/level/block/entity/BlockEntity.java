/*
 * Stand-in for Minecraft's BlockEntity: extra data kept for one block, such as a container.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Data attached to a block. */
public abstract class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;

    /** The data of the block at pos. */
    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.immutable();
        this.state = state;
    }

    /** @return the block's state when the entity was made */
    public BlockState getBlockState() {
        return state;
    }
}
