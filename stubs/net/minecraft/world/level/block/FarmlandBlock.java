/*
 * Stand-in for Minecraft's FarmlandBlock: tilled soil with a moisture from 0 to 7.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Farmland. */
public class FarmlandBlock extends Block {
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;

    /** A farmland block. */
    public FarmlandBlock() {
        super(Form.SHAPED, 0, MOISTURE);
    }
}
