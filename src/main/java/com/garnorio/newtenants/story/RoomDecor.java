/*
 * Small furnishings for the rooms of a friendly site: a lantern standing on a fence post, a
 * lantern hanging under the ceiling, a carpet over the free floor of a room short of its walls,
 * potted plants on free floor and a painting on a wall. Lanterns go into the record's lights, so
 * the lighting counts what they already reach. Blocks are set through the record's change log;
 * the painting is an entity and is added to the world.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Lanterns, carpets, pots and paintings.
 */
final class RoomDecor {

    /** The potted plants placePot picks from. */
    private static final List<Block> POTTED = List.of(
            Blocks.POTTED_FERN, Blocks.POTTED_POPPY, Blocks.POTTED_DANDELION,
            Blocks.POTTED_AZURE_BLUET, Blocks.POTTED_CORNFLOWER, Blocks.POTTED_OAK_SAPLING);
    /** How many wall places hangPainting tries before giving up. */
    private static final int PAINTING_TRIES = 16;

    private RoomDecor() {
    }

    /**
     * Stands a fence at {@code post} with a lantern on top of it. Both cells must be empty, the
     * post must stand on a sturdy floor and not right beside a bed, and the lantern must be able
     * to stand on the fence.
     *
     * @return whether the post and its lantern stand
     */
    static boolean lanternPost(Site site, SiteRecord record, BlockPos post, Block fence) {
        ServerLevel world = site.world();
        BlockPos lantern = post.above();
        if (!Interior.isLoaded(world, lantern) || !world.getBlockState(lantern).isAir()
                || !Inhabited.isFreeFloor(world, post)
                || Doorways.isBedNearPassage(world, record.beds, post)) {
            return false;
        }
        record.changes.set(world, post, Block.updateFromNeighbourShapes(fence.defaultBlockState(), world, post));
        BlockState light = Blocks.LANTERN.defaultBlockState();
        if (!light.canSurvive(world, lantern)) {
            // The fence cannot hold a lantern: take it away again.
            record.changes.set(world, post, Blocks.AIR.defaultBlockState());
            return false;
        }
        record.changes.set(world, lantern, light);
        record.lights.add(lantern.immutable());
        return true;
    }

    /**
     * Hangs a lantern at {@code pos} from the ceiling right above it.
     *
     * @return whether it hangs
     */
    static boolean hangLantern(Site site, SiteRecord record, BlockPos pos) {
        ServerLevel world = site.world();
        BlockState lantern = Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        if (!Interior.isLoaded(world, pos) || !Interior.isLoaded(world, pos.above())
                || !world.getBlockState(pos).isAir() || !lantern.canSurvive(world, pos)) {
            return false;
        }
        record.changes.set(world, pos, lantern);
        record.lights.add(pos.immutable());
        return true;
    }

    /**
     * Lays {@code carpet} on every free floor cell of the box that is at least {@code ring} cells
     * in from its sides, so a strip along the walls stays bare.
     */
    static void carpet(Site site, SiteRecord record, BoundingBox box, int ring, Block carpet) {
        ServerLevel world = site.world();
        if (!Interior.isLoaded(world, box)) {
            return;
        }
        BlockState state = carpet.defaultBlockState();
        for (int y = box.minY(); y <= box.maxY(); y++) {
            for (int x = box.minX() + ring; x <= box.maxX() - ring; x++) {
                for (int z = box.minZ() + ring; z <= box.maxZ() - ring; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (Inhabited.isFreeFloor(world, pos)) {
                        record.changes.set(world, pos, state);
                    }
                }
            }
        }
    }

    /**
     * Puts between one and {@code max} potted plants on wall spots of the box, in random order.
     */
    static void placePots(Site site, SiteRecord record, BoundingBox box, int max, RandomSource random) {
        if (max < 1) {
            return;
        }
        int wanted = random.nextIntBetweenInclusive(1, max);
        int placed = 0;
        for (Inhabited.WallSpot spot : Util.toShuffledList(Inhabited.wallSpots(site, record, box).stream(), random)) {
            if (placed >= wanted) {
                return;
            }
            if (pot(site, record, spot.pos(), random)) {
                placed++;
            }
        }
    }

    /**
     * Puts a random potted plant on {@code pos} when it is free floor.
     */
    static void placePot(Site site, SiteRecord record, BlockPos pos, RandomSource random) {
        pot(site, record, pos, random);
    }

    /**
     * Hangs one painting on a wall inside the box, at head height above a walkable cell that is
     * not by a passage. The painting picks its own motif for the space it finds.
     */
    static void hangPainting(Site site, BoundingBox box, RandomSource random) {
        ServerLevel world = site.world();
        if (!Interior.isLoaded(world, box)) {
            return;
        }
        List<Wall> walls = new ArrayList<>();
        for (BlockPos cursor : BlockPos.betweenClosed(box)) {
            if (!Interior.isWalkable(world, cursor) || Doorways.isNearPassage(world, cursor)) {
                continue;
            }
            BlockPos head = cursor.immutable().above();
            if (!box.isInside(head)) {
                continue;
            }
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos wall = head.relative(side);
                if (Interior.isLoaded(world, wall) && !Interior.isPassable(world, wall)) {
                    // A painting faces away from its wall.
                    walls.add(new Wall(head, side.getOpposite()));
                }
            }
        }
        List<Wall> order = Util.toShuffledList(walls.stream(), random);
        for (int i = 0; i < order.size() && i < PAINTING_TRIES; i++) {
            Optional<Painting> painting = Painting.create(world, order.get(i).pos(), order.get(i).facing());
            if (painting.isPresent()) {
                world.addFreshEntity(painting.get());
                return;
            }
        }
    }

    /**
     * Sets a random potted plant on free floor.
     *
     * @return whether it was set
     */
    private static boolean pot(Site site, SiteRecord record, BlockPos pos, RandomSource random) {
        ServerLevel world = site.world();
        if (!Inhabited.isFreeFloor(world, pos)) {
            return false;
        }
        record.changes.set(world, pos.immutable(), POTTED.get(random.nextInt(POTTED.size())).defaultBlockState());
        return true;
    }

    /**
     * A cell in front of a wall, and the way a painting hung there faces.
     */
    private record Wall(BlockPos pos, Direction facing) {
    }
}
