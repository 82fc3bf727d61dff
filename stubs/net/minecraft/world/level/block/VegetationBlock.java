/*
 * Stand-in for Minecraft's VegetationBlock: a plant that grows on soil, such as a flower or a bush.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A plant. */
public class VegetationBlock extends Block {
    /** A plant of a form, a light and its properties. */
    public VegetationBlock(Form form, int light, Property<?>... properties) {
        super(form, light, properties);
    }

    /** Plants stand on soil. */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return onSoil(level, pos);
    }
}
