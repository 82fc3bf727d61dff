/*
 * Stand-in for Minecraft's MushroomBlock: a small mushroom, which grows on mycelium, podzol or any opaque block.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A mushroom. */
public class MushroomBlock extends VegetationBlock {
    /** A mushroom giving off the given light. */
    public MushroomBlock(int light) {
        super(Form.PLANT, light);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return onSoil(level, pos) || level.getBlockState(pos.below()).isSolidRender();
    }
}
