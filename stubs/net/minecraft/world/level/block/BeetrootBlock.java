/*
 * Stand-in for Minecraft's BeetrootBlock: beetroots, a crop growing to age 3.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Beetroots. */
public class BeetrootBlock extends CropBlock {
    /** A beetroot crop. */
    public BeetrootBlock() {
        super(BlockStateProperties.AGE_3);
    }
}
