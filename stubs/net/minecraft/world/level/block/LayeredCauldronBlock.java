/*
 * Stand-in for Minecraft's LayeredCauldronBlock: a cauldron holding one to three levels of water.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A filled cauldron. */
public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    /** A water cauldron block. */
    public LayeredCauldronBlock() {
        super(Form.PART, 0, LEVEL);
    }
}
