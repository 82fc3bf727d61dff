/*
 * Stand-in for Minecraft's IronBarsBlock: iron bars or a glass pane, connecting to its neighbours.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Bars or a pane. */
public class IronBarsBlock extends Block {
    /** A bars block. */
    public IronBarsBlock() {
        super(Form.POST, 0, BlockStateProperties.NORTH, BlockStateProperties.EAST, BlockStateProperties.SOUTH,
                BlockStateProperties.WEST);
    }
}
