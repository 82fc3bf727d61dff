/*
 * Stand-in for Minecraft's BedBlock: a bed half, head or foot, facing from foot to head.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A bed half. */
public class BedBlock extends HorizontalDirectionalBlock {
    /** Which half. */
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    /** Whether someone sleeps in it. */
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    /** A bed block. */
    public BedBlock() {
        super(Form.PART, 0, PART, OCCUPIED);
    }
}
