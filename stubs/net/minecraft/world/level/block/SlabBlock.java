/*
 * Stand-in for Minecraft's SlabBlock: a half block, bottom by default, whose full face is the one
 * it lies against (both for a double slab).
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

/** A slab. */
public class SlabBlock extends Block {
    /** Which half the slab fills. */
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;

    /** A slab block. */
    public SlabBlock() {
        super(Form.SHAPED, 0, TYPE);
    }

    /** A top slab is sturdy upward, a bottom one downward, a double one all round. */
    @Override
    public boolean isFaceSturdy(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        SlabType type = state.getValue(TYPE);
        return type == SlabType.DOUBLE || side == (type == SlabType.TOP ? Direction.UP : Direction.DOWN);
    }
}
