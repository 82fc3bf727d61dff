/*
 * Finds where a tenant can stand. A spot is a loaded cell whose feet and head cells are passable
 * and whose floor is sturdy (Interior.isWalkable), with nothing there that a mob collides with,
 * and where the caller's predicate holds. inside draws random cells from a box and lets each
 * settle onto the floor below it; spread shares a number of distinct spots out over several boxes;
 * near searches around a centre, trying the centre itself first; onTop looks for a spot on the
 * structure's top. isRoofed and corners answer the stories' questions about cover and about the
 * corners of a piece. Every search is bounded by its tries and may come back empty.
 */
package com.garnorio.newtenants.tenant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Spawn spot searches for the stories.
 */
public final class TenantSpots {

    /** How far a search around a centre reaches sideways. */
    private static final int NEAR_REACH = 4;
    /** How far a search around a centre reaches up and down. */
    private static final int NEAR_HEIGHT = 2;
    /** How far isRoofed looks up for a roof. */
    private static final int ROOF_SCAN = 32;
    /** How many cells corners walks in from each corner of the box. */
    private static final int CORNER_DEPTH = 3;

    private TenantSpots() {
    }

    /**
     * A random spot inside the box where the predicate holds, or {@code null} when none of the
     * tries finds one. Each try draws a cell from the box and lets it settle onto the floor below
     * it, without leaving the box.
     */
    @Nullable
    public static BlockPos inside(ServerLevel world, BoundingBox box, int tries, Predicate<BlockPos> p) {
        RandomSource random = world.getRandom();
        for (int i = 0; i < tries; i++) {
            BlockPos cell = new BlockPos(
                    box.minX() + random.nextInt(box.getXSpan()),
                    box.minY() + random.nextInt(box.getYSpan()),
                    box.minZ() + random.nextInt(box.getZSpan()));
            BlockPos spot = settle(world, cell, box.minY());
            if (isSpot(world, spot, p)) {
                return spot;
            }
        }
        return null;
    }

    /**
     * Up to {@code count} distinct spots spread over the boxes: the boxes are taken in a shuffled
     * order, one spot from each in turn, and a box that yields none in its tries is left out of
     * later turns. Fewer spots come back when the boxes run out.
     *
     * @param tries the tries for each spot in one box
     */
    public static List<BlockPos> spread(ServerLevel world, List<BoundingBox> boxes, int count, int tries,
                                        Predicate<BlockPos> p) {
        List<BlockPos> spots = new ArrayList<>();
        List<BoundingBox> open = new ArrayList<>(Util.toShuffledList(boxes.stream(), world.getRandom()));
        // Spots already taken fail the test, so every spot is a different cell.
        Predicate<BlockPos> fresh = p.and(pos -> !spots.contains(pos));
        int turn = 0;
        while (spots.size() < count && !open.isEmpty()) {
            int index = turn % open.size();
            BlockPos spot = inside(world, open.get(index), tries, fresh);
            if (spot == null) {
                // The next box moves into this index, so turn stays.
                open.remove(index);
            } else {
                spots.add(spot);
                turn++;
            }
        }
        return spots;
    }

    /**
     * A spot near {@code centre}: the centre itself when it is one, else a random cell within
     * NEAR_REACH sideways and NEAR_HEIGHT up or down, settled onto its floor. With no tries only
     * the centre is tested.
     *
     * @return the spot, or {@code null} when none is found
     */
    @Nullable
    public static BlockPos near(ServerLevel world, BlockPos centre, int tries, Predicate<BlockPos> p) {
        if (isSpot(world, centre, p)) {
            return centre.immutable();
        }
        RandomSource random = world.getRandom();
        for (int i = 0; i < tries; i++) {
            BlockPos cell = centre.offset(
                    random.nextInt(2 * NEAR_REACH + 1) - NEAR_REACH,
                    random.nextInt(2 * NEAR_HEIGHT + 1) - NEAR_HEIGHT,
                    random.nextInt(2 * NEAR_REACH + 1) - NEAR_REACH);
            BlockPos spot = settle(world, cell, centre.getY() - NEAR_HEIGHT);
            if (isSpot(world, spot, p)) {
                return spot;
            }
        }
        return null;
    }

    /**
     * A spot on top of the structure: in a random column of the box, the cell above the highest
     * blocking cell within the box, open to the sky and standing on a built block rather than on
     * natural terrain.
     *
     * @return the spot, or {@code null} when none of the tries finds one
     */
    @Nullable
    public static BlockPos onTop(ServerLevel world, BoundingBox box, int tries) {
        RandomSource random = world.getRandom();
        for (int i = 0; i < tries; i++) {
            int x = box.minX() + random.nextInt(box.getXSpan());
            int z = box.minZ() + random.nextInt(box.getZSpan());
            for (int y = box.maxY(); y >= box.minY(); y--) {
                BlockPos top = new BlockPos(x, y, z);
                if (!Interior.isLoaded(world, top)) {
                    break;
                }
                if (Interior.isPassable(world, top)) {
                    continue;
                }
                // The first blocking cell from above is the top of this column.
                BlockPos spot = top.above();
                if (!Interior.isNaturalTerrain(world.getBlockState(top)) && world.canSeeSky(spot)
                        && Interior.isWalkable(world, spot)) {
                    return spot;
                }
                break;
            }
        }
        return null;
    }

    /**
     * Whether the cell is under a roof: it has no view of the sky, and a blocking cell stands
     * above it within ROOF_SCAN blocks.
     */
    public static boolean isRoofed(ServerLevel world, BlockPos pos) {
        if (world.canSeeSky(pos)) {
            return false;
        }
        BlockPos cursor = pos.above();
        for (int i = 0; i < ROOF_SCAN && Interior.isLoaded(world, cursor); i++) {
            if (!Interior.isPassable(world, cursor)) {
                return true;
            }
            cursor = cursor.above();
        }
        return false;
    }

    /**
     * The free floor cells in the inner corners of the box, on every level: from each of the four
     * corner columns it walks diagonally inward, up to CORNER_DEPTH cells, to the first empty
     * walkable cell with walls on both of its outer sides.
     */
    public static List<BlockPos> corners(ServerLevel world, BoundingBox box) {
        List<BlockPos> corners = new ArrayList<>();
        for (int y = box.minY(); y <= box.maxY(); y++) {
            for (Direction xOut : new Direction[] {Direction.WEST, Direction.EAST}) {
                for (Direction zOut : new Direction[] {Direction.NORTH, Direction.SOUTH}) {
                    BlockPos corner = new BlockPos(
                            xOut == Direction.WEST ? box.minX() : box.maxX(), y,
                            zOut == Direction.NORTH ? box.minZ() : box.maxZ());
                    BlockPos found = corner(world, box, corner, xOut, zOut);
                    if (found != null) {
                        corners.add(found);
                    }
                }
            }
        }
        return corners;
    }

    /**
     * The first corner cell on the diagonal from {@code corner} inward, or {@code null}.
     */
    @Nullable
    private static BlockPos corner(ServerLevel world, BoundingBox box, BlockPos corner,
                                   Direction xOut, Direction zOut) {
        BlockPos cell = corner;
        for (int step = 0; step < CORNER_DEPTH && box.isInside(cell); step++) {
            if (Interior.isWalkable(world, cell) && world.getBlockState(cell).isAir()
                    && isWall(world, cell.relative(xOut)) && isWall(world, cell.relative(zOut))) {
                return cell;
            }
            cell = cell.relative(xOut.getOpposite()).relative(zOut.getOpposite());
        }
        return null;
    }

    /** A loaded cell that a mob cannot pass. */
    private static boolean isWall(ServerLevel world, BlockPos pos) {
        return Interior.isLoaded(world, pos) && !Interior.isPassable(world, pos);
    }

    /** Whether a mob can stand in the cell and the caller accepts it. */
    private static boolean isSpot(ServerLevel world, BlockPos pos, Predicate<BlockPos> p) {
        // A carpet does not block motion, yet a mob standing in its cell collides with it.
        return Interior.isWalkable(world, pos) && world.noCollision(AABB.of(BoundingBox.fromCorners(pos, pos.above())))
                && p.test(pos);
    }

    /**
     * Moves a cell down while the cell below it is passable and not under {@code floorY}, so a
     * draw in mid-air lands on the floor beneath it.
     */
    private static BlockPos settle(ServerLevel world, BlockPos cell, int floorY) {
        BlockPos pos = cell;
        while (pos.getY() > floorY && Interior.isPassable(world, pos) && Interior.isPassable(world, pos.below())) {
            pos = pos.below();
        }
        return pos;
    }
}
