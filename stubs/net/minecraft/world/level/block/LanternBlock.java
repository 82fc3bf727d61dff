/*
 * Stand-in for Minecraft's LanternBlock: a lantern, standing on a block or hanging under one.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A lantern. */
public class LanternBlock extends Block {
    /** Whether it hangs from the block above. */
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    /** A lantern giving off the given light. */
    public LanternBlock(int light) {
        super(Form.SMALL, light, HANGING);
    }

    /** A hanging lantern needs a centre under the block above, a standing one a centre on the block below. */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction toSupport = state.getValue(HANGING) ? Direction.UP : Direction.DOWN;
        return Block.canSupportCenter(level, pos.relative(toSupport), toSupport.getOpposite());
    }
}
