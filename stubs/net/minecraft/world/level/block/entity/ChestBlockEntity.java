/*
 * Stand-in for Minecraft's ChestBlockEntity: the container data of a chest.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's contents. */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    /** The chest at pos. */
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
