/*
 * Stand-in for Minecraft's EndPortalFrameBlock: an end portal frame, with or without an eye.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** An end portal frame. */
public class EndPortalFrameBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty HAS_EYE = BlockStateProperties.EYE;

    /** A frame block. */
    public EndPortalFrameBlock() {
        super(Form.PART, 1, HAS_EYE);
    }
}
