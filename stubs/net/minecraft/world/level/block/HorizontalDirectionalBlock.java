/*
 * Stand-in for Minecraft's HorizontalDirectionalBlock: a block that faces one of the four horizontal directions.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with a horizontal facing. */
public class HorizontalDirectionalBlock extends Block {
    /** The way it faces. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** A facing block of a form, a light and further properties. */
    public HorizontalDirectionalBlock(Form form, int light, Property<?>... more) {
        super(form, light, with(FACING, more));
    }

    static Property<?>[] with(Property<?> first, Property<?>... more) {
        Property<?>[] all = new Property<?>[more.length + 1];
        all[0] = first;
        System.arraycopy(more, 0, all, 1, more.length);
        return all;
    }
}
