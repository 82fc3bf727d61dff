/*
 * Stand-in for Minecraft's BarrelBlockEntity: the container data of a barrel.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A barrel's contents. */
public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    /** The barrel at pos. */
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
