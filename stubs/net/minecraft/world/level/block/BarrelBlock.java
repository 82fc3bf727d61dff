/*
 * Stand-in for Minecraft's BarrelBlock: a barrel, a container facing any direction.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A barrel. */
public class BarrelBlock extends Block {
    /** The way its lid faces. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    /** A barrel block. */
    public BarrelBlock() {
        super(Form.CUBE, 0, FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BarrelBlockEntity(pos, state);
    }
}
