/*
 * Stand-in for Minecraft's CropBlock: a crop on farmland with an age from 0 to its maximum.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A crop. */
public class CropBlock extends VegetationBlock {
    private final IntegerProperty age;

    /** A crop growing to age 7. */
    public CropBlock() {
        this(BlockStateProperties.AGE_7);
    }

    /** A crop growing along the given age property. */
    protected CropBlock(IntegerProperty age) {
        super(Form.PLANT, 0, age);
        this.age = age;
    }

    /** @return the oldest age */
    public int getMaxAge() {
        return age.getPossibleValues().get(age.getPossibleValues().size() - 1);
    }

    /** @return the crop at an age */
    public BlockState getStateForAge(int value) {
        return defaultBlockState().setValue(age, value);
    }

    /** Crops grow only on farmland. */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }
}
