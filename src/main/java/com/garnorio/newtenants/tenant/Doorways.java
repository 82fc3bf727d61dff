/*
 * Tells where the way through a site must stay clear. isNearPassage finds cells beside a door or
 * a one-block gap in a wall, where a chest, a post or a bell would block the way from room to
 * room. isBedNearPassage finds cells right beside a recorded bed, which would block the way to
 * it. Both only read loaded cells.
 */
package com.garnorio.newtenants.tenant;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.jetbrains.annotations.Nullable;

/**
 * Passages and bed access that the furnishing and the lighting keep clear.
 */
public final class Doorways {

    /** The two horizontal axes, each named by one of its directions. */
    private static final Direction[] AXES = {Direction.NORTH, Direction.EAST};

    private Doorways() {
    }

    /**
     * Whether the cell is in or beside a passage: it, or one of its four horizontal neighbours,
     * holds a door at foot or head height, or is a one-block gap in a wall.
     */
    public static boolean isNearPassage(ServerLevel world, BlockPos pos) {
        if (isPassage(world, pos)) {
            return true;
        }
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (isPassage(world, pos.relative(side))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the cell is right beside a recorded bed: one horizontal step from its head or its
     * foot, at the same height. The foot is read from the bed in the world; a head whose bed is
     * gone or unloaded counts alone.
     *
     * @param beds the bed head positions of a site
     */
    public static boolean isBedNearPassage(ServerLevel world, Collection<BlockPos> beds, BlockPos pos) {
        for (BlockPos head : beds) {
            if (isBeside(head, pos)) {
                return true;
            }
            BlockPos foot = foot(world, head);
            if (foot != null && isBeside(foot, pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a cell is itself a door or a gap: a door at its own or its head height, or a
     * walk-through gap in a wall.
     */
    private static boolean isPassage(ServerLevel world, BlockPos cell) {
        if (!Interior.isLoaded(world, cell) || !Interior.isLoaded(world, cell.above())) {
            return false;
        }
        if (world.getBlockState(cell).is(BlockTags.DOORS) || world.getBlockState(cell.above()).is(BlockTags.DOORS)) {
            return true;
        }
        return isGap(world, cell);
    }

    /**
     * A one-block gap: the cell and the one above it are open, walls stand on both sides along one
     * axis, the way is open both ahead and behind along the other axis, and at least one of those
     * ends opens sideways. The last test tells a gap in a wall from a long one-wide corridor.
     */
    private static boolean isGap(ServerLevel world, BlockPos cell) {
        if (!Interior.isPassable(world, cell) || !Interior.isPassable(world, cell.above())) {
            return false;
        }
        for (Direction ahead : AXES) {
            Direction side = ahead.getClockWise();
            BlockPos front = cell.relative(ahead);
            BlockPos back = cell.relative(ahead.getOpposite());
            if (isWall(world, cell.relative(side)) && isWall(world, cell.relative(side.getOpposite()))
                    && Interior.isPassable(world, front) && Interior.isPassable(world, back)
                    && (opensSideways(world, front, side) || opensSideways(world, back, side))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a cell has open space on at least one side along the given axis. */
    private static boolean opensSideways(ServerLevel world, BlockPos cell, Direction side) {
        return Interior.isPassable(world, cell.relative(side))
                || Interior.isPassable(world, cell.relative(side.getOpposite()));
    }

    /** A loaded cell that a mob cannot pass. */
    private static boolean isWall(ServerLevel world, BlockPos pos) {
        return Interior.isLoaded(world, pos) && !Interior.isPassable(world, pos);
    }

    /** Whether two cells are horizontal neighbours at the same height. */
    private static boolean isBeside(BlockPos bed, BlockPos pos) {
        return bed.getY() == pos.getY() && bed.distManhattan(pos) == 1;
    }

    /**
     * The foot of the bed whose head is at {@code head}, or {@code null} when that cell is not
     * loaded or holds no bed head.
     */
    @Nullable
    private static BlockPos foot(ServerLevel world, BlockPos head) {
        if (!Interior.isLoaded(world, head)) {
            return null;
        }
        BlockState state = world.getBlockState(head);
        if (!(state.getBlock() instanceof BedBlock) || state.getValue(BedBlock.PART) != BedPart.HEAD) {
            return null;
        }
        // A bed faces from its foot toward its head.
        return head.relative(state.getValue(BedBlock.FACING).getOpposite());
    }
}
