/*
 * The furnishing steps the friendly stories share. It clears cobwebs out of a piece, swaps its
 * doors, iron bars or any tagged block, places a bell, and places loot containers. It also holds
 * the tests the furnishing goes by: free floor (an empty cell on a sturdy floor), a free spot
 * (free floor inside the site, not on or beside a bed and not near a passage), the wall spots of
 * a piece, and the cells the recorded beds take up. Every block change goes through the record's
 * change log; nothing is read or set in a box whose chunks are not loaded.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

/**
 * Shared furnishing for friendly sites.
 */
final class Inhabited {

    /** The stronghold's floor blocks, where its garrison stands. */
    static final TagKey<Block> GARRISON_FLOOR = tag("garrison_floor");
    /** The stronghold's floor blocks that may be dug up for fields. */
    static final TagKey<Block> SOIL_FLOOR = tag("soil_floor");
    /** The spawners a friendly site does away with. */
    static final TagKey<Block> SPAWNERS = tag("spawners");
    /** The lava of the stronghold portal room's pools. */
    static final Block LAVA = Blocks.LAVA;
    /** The mod's loot table for pantry barrels and chests. */
    static final ResourceKey<LootTable> PANTRY = ResourceKey.create(Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath(NewTenants.MOD_ID, "chests/pantry"));

    private Inhabited() {
    }

    /**
     * Clears the cobwebs out of the box.
     */
    static void clearRemoved(Site site, SiteRecord record, BoundingBox box) {
        swap(site, record, box, state -> state.is(Blocks.COBWEB), (pos, state) -> Blocks.AIR.defaultBlockState());
    }

    /**
     * Swaps every door in the box for {@code door}, keeping each half's facing, half, hinge and
     * whether it stands open. Doors that already are {@code door} stay.
     */
    static void replaceDoors(Site site, SiteRecord record, BoundingBox box, Block door) {
        swap(site, record, box, state -> state.is(BlockTags.DOORS) && !state.is(door),
                (pos, state) -> door.defaultBlockState()
                        .setValue(DoorBlock.FACING, state.getValue(DoorBlock.FACING))
                        .setValue(DoorBlock.HALF, state.getValue(DoorBlock.HALF))
                        .setValue(DoorBlock.HINGE, state.getValue(DoorBlock.HINGE))
                        .setValue(DoorBlock.OPEN, state.getValue(DoorBlock.OPEN)));
    }

    /**
     * Swaps the iron bars in the box for {@code fence}, joined to its neighbours.
     */
    static void replaceBars(Site site, SiteRecord record, BoundingBox box, Block fence) {
        ServerLevel world = site.world();
        swap(site, record, box, state -> state.is(Blocks.IRON_BARS),
                (pos, state) -> Block.updateFromNeighbourShapes(fence.defaultBlockState(), world, pos));
    }

    /**
     * Sets {@code into} in place of every block of the tag in the box.
     */
    static void replace(Site site, SiteRecord record, BoundingBox box, TagKey<Block> tag, BlockState into) {
        swap(site, record, box, state -> state.is(tag), (pos, state) -> into);
    }

    /**
     * Stands a bell on the free spot of the box closest to its centre that can hold one.
     */
    static void placeBell(Site site, SiteRecord record, BoundingBox box) {
        ServerLevel world = site.world();
        if (!Interior.isLoaded(world, box)) {
            return;
        }
        LongSet beds = bedCells(world, record);
        BlockPos centre = box.getCenter();
        List<BlockPos> spots = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(box)) {
            if (isFreeSpot(site, beds, pos)) {
                spots.add(pos.immutable());
            }
        }
        // The sort is stable, so equally close spots keep scan order.
        spots.sort(Comparator.comparingInt(pos -> pos.distManhattan(centre)));
        BlockState bell = Blocks.BELL.defaultBlockState();
        for (BlockPos pos : spots) {
            if (bell.canSurvive(world, pos)) {
                record.changes.set(world, pos, bell);
                return;
            }
        }
    }

    /**
     * Places a container on a free spot and gives it a loot table, seeded from the site and the
     * position so the same spot always rolls the same.
     *
     * @return {@code false} when the spot is not free and nothing was placed
     */
    static boolean placeContainer(Site site, SiteRecord record, BlockPos pos, BlockState container,
                                  ResourceKey<LootTable> table) {
        ServerLevel world = site.world();
        if (!isFreeSpot(site, bedCells(world, record), pos)) {
            return false;
        }
        record.changes.set(world, pos, container);
        if (world.getBlockEntity(pos) instanceof RandomizableContainer loot) {
            loot.setLootTable(table, site.key() ^ pos.asLong());
        }
        return true;
    }

    /**
     * A chest for the cell whose back is to a wall beside it, opening toward the room; a plain
     * chest when no wall stands beside the cell.
     */
    static BlockState chestAgainstWall(ServerLevel world, BlockPos pos) {
        BlockState chest = Blocks.CHEST.defaultBlockState();
        Direction wall = wallSide(world, pos);
        return wall == null ? chest : chest.setValue(ChestBlock.FACING, wall.getOpposite());
    }

    /**
     * The free spots of the box that have a wall beside them, in scan order, each with the side
     * its wall is on.
     */
    static List<WallSpot> wallSpots(Site site, SiteRecord record, BoundingBox box) {
        ServerLevel world = site.world();
        List<WallSpot> spots = new ArrayList<>();
        if (!Interior.isLoaded(world, box)) {
            return spots;
        }
        LongSet beds = bedCells(world, record);
        for (BlockPos pos : BlockPos.betweenClosed(box)) {
            if (isFreeSpot(site, beds, pos)) {
                Direction wall = wallSide(world, pos);
                if (wall != null) {
                    spots.add(new WallSpot(pos.immutable(), wall));
                }
            }
        }
        return spots;
    }

    /**
     * Whether a recorded bed's head lies in the box.
     */
    static boolean hasBed(SiteRecord record, BoundingBox box) {
        return record.beds.stream().anyMatch(box::isInside);
    }

    /**
     * The cells the recorded beds take up: every head, and the foot of every head that is loaded
     * and still a bed.
     */
    static LongSet bedCells(ServerLevel world, SiteRecord record) {
        LongSet cells = new LongOpenHashSet();
        for (BlockPos head : record.beds) {
            cells.add(head.asLong());
            if (!Interior.isLoaded(world, head)) {
                continue;
            }
            BlockState state = world.getBlockState(head);
            if (state.getBlock() instanceof BedBlock && state.getValue(BedBlock.PART) == BedPart.HEAD) {
                // A bed faces from its foot toward its head.
                cells.add(head.relative(state.getValue(BedBlock.FACING).getOpposite()).asLong());
            }
        }
        return cells;
    }

    /**
     * Sets a block unless the cell is part of a recorded bed or right beside one, where it would
     * block the bed.
     *
     * @return whether the block was set
     */
    static boolean setNearBeds(ServerLevel world, SiteRecord record, BlockPos pos, BlockState state) {
        LongSet beds = bedCells(world, record);
        if (beds.contains(pos.asLong()) || isBesideBed(beds, pos)) {
            return false;
        }
        record.changes.set(world, pos, state);
        return true;
    }

    /**
     * Whether the cell is free floor: empty, with room for a mob's feet and head, on a sturdy
     * floor.
     */
    static boolean isFreeFloor(ServerLevel world, BlockPos pos) {
        return Interior.isWalkable(world, pos) && world.getBlockState(pos).isAir();
    }

    /**
     * Whether a block may go on the cell without getting in anyone's way: free floor inside the
     * site, not a bed cell nor beside one, and not in or beside a passage.
     *
     * @param beds the cells of the site's beds, from {@link #bedCells}
     */
    static boolean isFreeSpot(Site site, LongSet beds, BlockPos pos) {
        return site.bounds().isInside(pos)
                && isFreeFloor(site.world(), pos)
                && !beds.contains(pos.asLong())
                && !isBesideBed(beds, pos)
                && !Doorways.isNearPassage(site.world(), pos);
    }

    /**
     * A free spot against a wall.
     *
     * @param pos the spot
     * @param wall the side of the spot the wall is on
     */
    record WallSpot(BlockPos pos, Direction wall) {
    }

    /**
     * Sets {@code into(pos, state)} on every loaded cell of the box whose state matches.
     */
    private static void swap(Site site, SiteRecord record, BoundingBox box, Predicate<BlockState> matches,
                             BiFunction<BlockPos, BlockState, BlockState> into) {
        ServerLevel world = site.world();
        if (!Interior.isLoaded(world, box)) {
            return;
        }
        for (BlockPos cursor : BlockPos.betweenClosed(box)) {
            BlockState state = world.getBlockState(cursor);
            if (matches.test(state)) {
                BlockPos pos = cursor.immutable();
                record.changes.set(world, pos, into.apply(pos, state));
            }
        }
    }

    /**
     * The side of the cell a wall stands on: preferably one with open space opposite, so what
     * stands against it faces into the room; {@code null} with no wall beside the cell.
     */
    @Nullable
    private static Direction wallSide(ServerLevel world, BlockPos pos) {
        Direction any = null;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (isWall(world, pos.relative(side))) {
                if (Interior.isPassable(world, pos.relative(side.getOpposite()))) {
                    return side;
                }
                if (any == null) {
                    any = side;
                }
            }
        }
        return any;
    }

    /** A loaded cell that a mob cannot pass. */
    private static boolean isWall(ServerLevel world, BlockPos pos) {
        return Interior.isLoaded(world, pos) && !Interior.isPassable(world, pos);
    }

    /** Whether one of the cell's four horizontal neighbours is a bed cell. */
    private static boolean isBesideBed(LongSet beds, BlockPos pos) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (beds.contains(pos.relative(side).asLong())) {
                return true;
            }
        }
        return false;
    }

    /** A block tag in the mod's namespace. */
    private static TagKey<Block> tag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(NewTenants.MOD_ID, path));
    }
}
