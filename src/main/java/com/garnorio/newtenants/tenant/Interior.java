/*
 * Answers the plain questions every part of the mod asks about a cell of a site: whether it is
 * loaded, whether a mob or light can pass through it, whether a mob can stand in it, whether it
 * lies inside walls and under a roof, and whether a block is natural terrain rather than
 * something built. Unloaded cells are never read, so none of these checks loads a chunk.
 */
package com.garnorio.newtenants.tenant;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Cell tests shared by the spawn searches, the furnishing and the lighting.
 */
public final class Interior {

    private Interior() {
    }

    /**
     * Whether the chunk holding {@code pos} is loaded.
     */
    public static boolean isLoaded(ServerLevel world, BlockPos pos) {
        return world.isLoaded(pos);
    }

    /**
     * Whether every chunk the box covers horizontally is loaded.
     */
    public static boolean isLoaded(ServerLevel world, BoundingBox box) {
        return world.hasChunksAt(box.minX(), box.minZ(), box.maxX(), box.maxZ());
    }

    /**
     * Whether a mob, or light, can pass through the cell: it is loaded, does not block motion and
     * holds no fluid. Carpets, flowers, torches and open air pass; walls, fences, beds and chests
     * do not. An unloaded cell never passes.
     */
    public static boolean isPassable(ServerLevel world, BlockPos pos) {
        if (!isLoaded(world, pos)) {
            return false;
        }
        BlockState state = world.getBlockState(pos);
        return !state.blocksMotion() && state.getFluidState().isEmpty();
    }

    /**
     * Whether a mob can stand in the cell: its feet and head cells are passable and the block
     * below has a sturdy top face.
     */
    public static boolean isWalkable(ServerLevel world, BlockPos pos) {
        BlockPos floor = pos.below();
        // Loadedness of the floor is tested before its state is read; the feet and head cells
        // test their own.
        return isPassable(world, pos) && isPassable(world, pos.above())
                && isLoaded(world, floor)
                && world.getBlockState(floor).isFaceSturdy(world, floor, Direction.UP);
    }

    /**
     * Whether the cell lies inside walls and under a roof: walking straight out from it to the
     * north, south, east, west and up meets a blocking cell before leaving {@code bounds}. An
     * unloaded cell on the way counts as open.
     */
    public static boolean isEnclosed(ServerLevel world, BoundingBox bounds, BlockPos pos) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (!hasCover(world, bounds, pos, side)) {
                return false;
            }
        }
        return hasCover(world, bounds, pos, Direction.UP);
    }

    /**
     * Whether a block is natural terrain: overworld stone, dirt, sand or gravel. Lights are never
     * set on or under these, so only built floors and ceilings carry them.
     */
    public static boolean isNaturalTerrain(BlockState state) {
        return state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.DIRT)
                || state.is(BlockTags.SAND)
                || state.is(Blocks.GRAVEL);
    }

    /**
     * Walks from {@code pos} toward {@code side} and reports whether a blocking, loaded cell comes
     * before the walk leaves the bounds.
     */
    private static boolean hasCover(ServerLevel world, BoundingBox bounds, BlockPos pos, Direction side) {
        BlockPos cursor = pos.relative(side);
        while (bounds.isInside(cursor)) {
            if (!isLoaded(world, cursor)) {
                return false;
            }
            if (!isPassable(world, cursor)) {
                return true;
            }
            cursor = cursor.relative(side);
        }
        return false;
    }
}
