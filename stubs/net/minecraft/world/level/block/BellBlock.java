/*
 * Stand-in for Minecraft's BellBlock: a bell, standing on the floor, hanging or on a wall.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A bell. */
public class BellBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<BellAttachType> ATTACHMENT = BlockStateProperties.BELL_ATTACHMENT;

    /** A bell block. */
    public BellBlock() {
        super(Form.PART, 0, ATTACHMENT);
    }
}
