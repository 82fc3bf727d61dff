/*
 * Places lanterns in a generated site's interior so that walkable, enclosed tiles get block light.
 * lightPieces picks a few loaded pieces not yet lit and builds one instance for them.
 * coverPlacedLights first marks what the site's existing lanterns reach, then light scans every
 * cell of the chosen boxes for dark tiles. For each dark tile still uncovered, placeNear ranks
 * nearby spots by kind, scores them by how many dark tiles they would reach, and places at the
 * best spot that works. Reach is a breadth-first fill over passable cells that models how light
 * spreads. The covered set and the passable and enclosed caches live only for one instance and are
 * updated as lanterns go in.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the dark, walkable tiles in a site's pieces and places lanterns to light them. Block
 * changes go through the site record's changes.
 */
final class InteriorLights {
    /** Block light below this counts as dark. */
    static final int MIN_LIGHT = 1;
    // How far a lantern's light reaches, read off the block rather than restated.
    static final int LIT_REACH = Blocks.LANTERN.defaultBlockState().getLightEmission() - 1;
    /** Longest chain a hanging lantern may have. */
    static final int PLACED_CHAIN = 3;

    // How far from a dark tile a lantern may be placed.
    private static final int SEARCH_DEPTH = LIT_REACH / 2;
    /** How many candidate spots are scored per placement. */
    private static final int SCORED_CANDIDATES = 24;
    /** Manhattan distance lanterns keep from mushrooms. */
    private static final int MUSHROOM_GAP = 2;
    /** Horizontal radius around a bed kept free of lantern posts. */
    private static final int BED_CLEARANCE = 4;

    /**
     * Candidate kinds; lower kinds are tried first when candidates are ranked.
     */
    private static final int CORNER = 0;
    /**
     * Ranking order: a corner lantern beats a ceiling-hung one, which beats a wall one, then
     * chained, then the two post kinds.
     */
    private static final int HANGING = 1;
    private static final int WALL = 2;
    /**
     * Hangs under the ceiling on one to PLACED_CHAIN chain links.
     */
    private static final int CHAINED = 3;
    /**
     * A lantern on a post beside a wall or in a corner.
     */
    private static final int WALL_POST = 4;
    /**
     * A lantern on a free-standing post.
     */
    static final int POST = 5;
    /** Pieces lit per call. */
    static final int PIECES_PER_CHECK = 4;
    /**
     * Returned by kind, postKind, byWalls and hangChain when nothing fits; hangChain's real
     * results are never negative, so -1 can't be mistaken for a chain length.
     */
    static final int NONE = -1;

    private final ServerLevel world;
    /**
     * Cells outside these bounds are never passable, so no fill leaves the site.
     */
    private final BoundingBox bounds;
    /**
     * Holds the beds, litPieces, lights and changes; placements add to lights and write blocks
     * through changes.
     */
    private final SiteRecord record;
    /** The block placed under a lantern post. */
    private final Block post;
    /**
     * Cells already lit by a known or new lantern, plus dark tiles given up on; light skips any
     * spot in it.
     */
    private final LongSet covered = new LongOpenHashSet();
    /** The cell past each bed's foot, kept clear of lanterns. */
    private final LongSet bedLanes = new LongOpenHashSet();
    /** Everywhere within BED_CLEARANCE of a bed: no posts here. */
    private final LongSet bedZone = new LongOpenHashSet();
    /**
     * Cache for isPassable. Placements overwrite entries with false so later fills route around
     * new lanterns, chains and posts; undo removes entries so they are read from the world again.
     */
    private final Long2BooleanOpenHashMap passable = new Long2BooleanOpenHashMap();
    /**
     * Cache for isEnclosed, filled on first ask and never cleared while this instance lives.
     */
    private final Long2BooleanOpenHashMap enclosed = new Long2BooleanOpenHashMap();
    /**
     * Tiles given up on and lanterns placed, counted only for the debug log.
     */
    private int unlit;
    private int lanterns;

    InteriorLights(Site site, SiteRecord record) {
        this.world = site.world();
        this.bounds = site.bounds();
        this.record = record;
        this.post = site.story().lanternPost();
        // Beds are read from the world: only a loaded head block of a bed marks a lane and a zone.
        for (BlockPos head : record.beds) {
            // Unloaded beds are skipped.
            BlockState bed = Interior.isLoaded(world, head) ? world.getBlockState(head) : Blocks.AIR.defaultBlockState();
            if (bed.getBlock() instanceof BedBlock && bed.getValue(BedBlock.PART) == BedPart.HEAD) {
                Direction toFoot = bed.getValue(BedBlock.FACING).getOpposite();
                // The foot is one step from the head toward toFoot, so two steps is the cell just
                // past the foot.
                bedLanes.add(head.relative(toFoot, 2).asLong());
                // Both halves get a zone, so the clear area covers the whole bed.
                markBedZone(head);
                markBedZone(head.relative(toFoot));
            }
        }
    }

    private void markBedZone(BlockPos bed) {
        // Marks a 9 by 9 square (BED_CLEARANCE 4 each way) at the bed's own height only; cells
        // above or below it are not in the zone.
        for (int dx = -BED_CLEARANCE; dx <= BED_CLEARANCE; dx++) {
            for (int dz = -BED_CLEARANCE; dz <= BED_CLEARANCE; dz++) {
                bedZone.add(bed.offset(dx, 0, dz).asLong());
            }
        }
    }

    /**
     * Lights up to PIECES_PER_CHECK loaded pieces not lit yet; returns whether there were any.
     */
    static boolean lightPieces(Site site, SiteRecord record) {
        // Stories that light by room go through RoomLights, and none of the work below runs.
        if (site.story().lightsByRoom()) return RoomLights.lightPieces(site, record);
        long start = System.nanoTime();
        List<StructurePiece> pieces = site.start().getPieces();
        List<BoundingBox> chosen = new ArrayList<>();
        // Only loaded pieces: an unloaded one is not marked lit and is tried again on a later call.
        for (int i = 0; i < pieces.size() && chosen.size() < PIECES_PER_CHECK; i++) {
            BoundingBox box = pieces.get(i).getBoundingBox();
            if (!record.litPieces.contains(i) && Interior.isLoaded(site.world(), box.inflatedBy(1))) {
                chosen.add(box);
                // Marked lit as soon as chosen, before any placement, so a piece is never picked
                // twice even if lighting it leaves tiles unlit.
                record.litPieces.add(i);
            }
        }
        // Nothing chosen means every piece is lit or still unloaded.
        if (chosen.isEmpty()) return false;
        InteriorLights lights = new InteriorLights(site, record);
        // Must run before light, so tiles that earlier lanterns already reach aren't treated as
        // dark.
        lights.coverPlacedLights(chosen);
        lights.light(chosen);
        long millis = (System.nanoTime() - start) / 1_000_000;
        NewTenants.LOGGER.debug("interior lights {}: {} lanterns, {} unlit, {} ms", site.structureId(), lights.lanterns, lights.unlit, millis);
        return true;
    }

    /** Marks what the site's existing lanterns near these boxes already light. */
    private void coverPlacedLights(List<BoundingBox> chosen) {
        // Only lanterns still standing in the world count; a recorded position that now holds
        // something else adds no coverage.
        for (BlockPos lantern : record.lights) {
            if (Interior.isLoaded(world, lantern) && world.getBlockState(lantern).is(Blocks.LANTERN)
                    && chosen.stream().anyMatch(box -> box.inflatedBy(LIT_REACH).isInside(lantern))) {
                // Coverage is the fill out to LIT_REACH steps. If a lantern emits 15, LIT_REACH is
                // 14: light falls by one per block, so a cell 14 steps away still gets 1, which is
                // MIN_LIGHT, and is no longer dark.
                covered.addAll(reach(lantern, LIT_REACH).keySet());
            }
        }
    }

    private void light(List<BoundingBox> chosen) {
        // dark is a set for fast lookups while scoring; spots keeps the scan order, y outermost,
        // so the lowest layer is handled first.
        LongSet dark = new LongOpenHashSet();
        List<BlockPos> spots = new ArrayList<>();
        for (BoundingBox box : chosen) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int x = box.minX(); x <= box.maxX(); x++) {
                    for (int z = box.minZ(); z <= box.maxZ(); z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (isDark(pos)) {
                            dark.add(pos.asLong());
                            spots.add(pos);
                        }
                    }
                }
            }
        }
        // Each placement grows covered, so later spots in the same list are often skipped.
        for (BlockPos spot : spots) {
            if (covered.contains(spot.asLong())) continue;
            BlockPos placed = placeNear(spot, dark);
            if (placed == null) {
                // Nowhere to place a lantern: count it unlit and don't retry it.
                covered.add(spot.asLong());
                unlit++;
            } else {
                lanterns++;
                // dark is never pruned; score reads covered to ignore tiles already lit.
                covered.addAll(reach(placed, LIT_REACH).keySet());
            }
        }
    }

    /**
     * A walkable, enclosed tile without block light that no lantern covers yet.
     */
    private boolean isDark(BlockPos pos) {
        // Short-circuits in order: not covered, walkable, block light 0 (below MIN_LIGHT of 1),
        // then enclosed, so the enclosed check only runs for tiles that pass the rest.
        return !covered.contains(pos.asLong())
                && Interior.isWalkable(world, pos)
                && (world.getBrightness(LightLayer.BLOCK, pos) < MIN_LIGHT)
                && isEnclosed(pos);
    }

    /**
     * Ranks the lantern spots within SEARCH_DEPTH of a dark tile by kind, scores the first
     * SCORED_CANDIDATES by how many dark tiles they would light, and places at the best one that takes.
     */
    @Nullable
    private BlockPos placeNear(BlockPos spot, LongSet dark) {
        List<Candidate> candidates = new ArrayList<>();
        // order counts candidates in fill order; because reach returns cells breadth-first, a
        // higher order never means a closer cell.
        int order = 0;
        // Candidates come only from cells reachable within SEARCH_DEPTH steps through passable
        // cells, for example 7 if LIT_REACH is 14.
        for (var entry : reach(spot, SEARCH_DEPTH).long2IntEntrySet()) {
            BlockPos cell = BlockPos.of(entry.getLongKey());
            int kind = kind(cell);
            // Cells with a mushroom within MUSHROOM_GAP are dropped.
            if (kind != NONE && !isNearMushroom(cell)) candidates.add(new Candidate(cell, kind, order++, 0));
        }
        // Lower kind first; within one kind, later-found cells come first, so among equal kinds
        // the farther cells rank ahead.
        candidates.sort(Comparator.comparingInt(Candidate::kind)
                .thenComparingInt(candidate -> -candidate.order()));
        List<Candidate> ranked = new ArrayList<>();
        // Only the top SCORED_CANDIDATES (24) are scored, and each score runs its own fill of
        // LIT_REACH steps.
        for (Candidate candidate : candidates.subList(0, Math.min(SCORED_CANDIDATES, candidates.size()))) {
            ranked.add(candidate.withScore(score(candidate.pos(), dark)));
        }
        // List.sort is stable, so equal scores keep the kind-then-order ranking. For example, a
        // wall spot scoring 10 beats a corner spot scoring 8, but a corner spot scoring 10 beats
        // that wall spot.
        ranked.sort(Comparator.comparingInt(Candidate::score).reversed());
        for (Candidate candidate : ranked) {
            // A candidate can still fail to place (the lantern can't survive, a painting hangs
            // there, or the bed check rejects it); the next best is tried.
            if (place(candidate.pos(), candidate.kind()) != null) return candidate.pos();
        }
        // null makes light count the tile as unlit.
        return null;
    }

    private int score(BlockPos cell, LongSet dark) {
        int score = 0;
        // Counts the dark tiles within LIT_REACH of the cell that nothing covers yet; dark is
        // fixed at scan time, so covered does the filtering.
        for (long reached : reach(cell, LIT_REACH).keySet()) {
            if (dark.contains(reached) && !covered.contains(reached)) score++;
        }
        return score;
    }

    private boolean isNearMushroom(BlockPos lantern) {
        for (BlockPos pos : BlockPos.withinManhattan(lantern, MUSHROOM_GAP, MUSHROOM_GAP, MUSHROOM_GAP)) {
            // The loop filters by distance itself, so only cells within MUSHROOM_GAP (2) Manhattan
            // steps count, and unloaded cells are skipped rather than read.
            if (pos.distManhattan(lantern) > MUSHROOM_GAP || !Interior.isLoaded(world, pos)) continue;
            if (world.getBlockState(pos).getBlock() instanceof MushroomBlock) return true;
        }
        return false;
    }

    /**
     * The lantern kind that fits at a cell, or {@link #NONE}.
     */
    int kind(BlockPos cell) {
        // The cell past a bed's foot stays clear.
        if (bedLanes.contains(cell.asLong())
                || !world.getBlockState(cell).isAir() || !isEnclosed(cell)) return NONE;
        // The cases go by what lies below. A built floor takes a corner or wall lantern, and an
        // open floor cell gets none. A passable cell over a floor takes a post. A column of open
        // air needs a ceiling or a chain above.
        BlockPos below = cell.below();
        // On a floor: a corner or wall lantern.
        if (isBuiltFace(below, Direction.UP)) return byWalls(cell, CORNER, WALL, NONE);
        // Below is neither a built face nor passable, for example natural terrain: nothing fits.
        if (!isPassable(below.asLong())) return NONE;
        // Floor two below: a lantern on a post standing on the cell below.
        if (!isPassable(below.below().asLong())) return postKind(below);
        // A ceiling directly above: the lantern hangs with no chain.
        if (isBuiltFace(cell.above(), Direction.DOWN)) return HANGING;
        // Otherwise a ceiling one to PLACED_CHAIN cells higher gives a chained lantern; place
        // measures its length again.
        return chainLength(cell) > 0 ? CHAINED : NONE;
    }

    /**
     * The post kind for a floor cell, kept out of bed zones and away from passages, or {@link #NONE}.
     */
    private int postKind(BlockPos floorCell) {
        // The floor cell must be empty and walkable, sit on a built top face, and lie outside
        // every bed zone and away from passages.
        if (bedZone.contains(floorCell.asLong()) || !world.getBlockState(floorCell).isAir() || !Interior.isWalkable(world, floorCell)
                || !isBuiltFace(floorCell.below(), Direction.UP) || Doorways.isNearPassage(world, floorCell)) return NONE;
        // A post beside one wall or in a corner ranks as WALL_POST and one with no walls as POST;
        // walls on opposite sides only give NONE.
        return byWalls(floorCell, WALL_POST, WALL_POST, POST);
    }

    /**
     * Whether a lantern post fits at the cell: beside a room wall, clear of beds and passages, with
     * room for the lantern above.
     */
    boolean canPostAt(BlockPos postCell) {
        // Stricter than postKind: an open spot never qualifies, some side needs a wall covering
        // the post, the lantern and the cell above, and the lantern cell must be empty, passable
        // and enclosed.
        BlockPos lantern = postCell.above();
        return world.getBlockState(postCell).isAir() && isPassable(postCell.asLong()) && Interior.isWalkable(world, postCell) && !bedZone.contains(postCell.asLong())
                && isBuiltFace(postCell.below(), Direction.UP) && byWalls(postCell, WALL_POST, WALL_POST, NONE) != NONE && hasRoomWall(postCell)
                && world.getBlockState(lantern).isAir() && isPassable(lantern.asLong()) && isEnclosed(lantern) && !Doorways.isNearPassage(world, postCell);
    }

    /**
     * The chain length a hanging lantern at pos needs (0 when it hangs straight from the ceiling),
     * or {@link #NONE} if it can't hang there.
     */
    int hangChain(BlockPos pos) {
        // Unlike kind, the cell must also be passable, and no floor beneath it is required.
        if (bedLanes.contains(pos.asLong()) || !world.getBlockState(pos).isAir() || !isPassable(pos.asLong())
                || !isEnclosed(pos)) return NONE;
        // No hanging lanterns over a passage.
        BlockPos below = pos.below();
        // Only rejects when the cell below is walkable and near a passage; a drop below is
        // allowed.
        if (Interior.isWalkable(world, below) && Doorways.isNearPassage(world, below)) return NONE;
        if (isBuiltFace(pos.above(), Direction.DOWN)) return 0;
        int chain = chainLength(pos);
        // Example: a ceiling at pos+1 gives 0 from the line above; air at pos+1 and pos+2 with a
        // ceiling at pos+3 gives 2.
        return chain > 0 ? chain : NONE;
    }

    /**
     * Picks corner, wall or open by the sturdy walls around a cell; {@link #NONE} for walls on
     * opposite sides only.
     */
    private int byWalls(BlockPos cell, int corner, int wall, int open) {
        boolean north = isWall(cell, Direction.NORTH), south = isWall(cell, Direction.SOUTH);
        boolean east = isWall(cell, Direction.EAST), west = isWall(cell, Direction.WEST);
        // Walls on both axes, which includes three or four walls, make a corner.
        if ((north || south) && (east || west)) return corner;
        // Both axes are ruled out by now, so the XOR is true only for exactly one wall.
        if ((north ^ south) ^ (east ^ west)) return wall;
        // Open only with no walls at all.
        return !north && !south && !east && !west ? open : NONE;
    }

    private int chainLength(BlockPos cell) {
        BlockPos.MutableBlockPos cursor = cell.mutable();
        // Each step moves one cell up; length counts the air cells the chain would fill, and the
        // result is 0 if nothing to hang from is found within PLACED_CHAIN (3) cells.
        for (int length = 1; length <= PLACED_CHAIN; length++) {
            cursor.move(Direction.UP);
            // A blocked or non-air cell before a ceiling means no chain.
            if (!isPassable(cursor.asLong()) || !world.getBlockState(cursor).isAir()) return 0;
            // A ceiling at cell+2 gives 1. A ceiling directly at cell+1 is never seen here, since
            // callers test that case first.
            if (isBuiltFace(cursor.above(), Direction.DOWN)) return length;
        }
        return 0;
    }

    /**
     * Whether a loaded, non-natural block has a face a lantern can stand on or hang from.
     */
    private boolean isBuiltFace(BlockPos pos, Direction face) {
        // An unloaded cell counts as nothing to build on.
        if (!Interior.isLoaded(world, pos)) return false;
        BlockState state = world.getBlockState(pos);
        // Natural terrain never counts, so lanterns only go on built floors and ceilings.
        if (Interior.isNaturalTerrain(state)) return false;
        // Floors need a sturdy top; ceilings only need to support a center.
        return face == Direction.UP ? state.isFaceSturdy(world, pos, face) : Block.canSupportCenter(world, pos, face);
    }

    /** Cached {@link Interior#isEnclosed}. */
    boolean isEnclosed(BlockPos pos) {
        long cell = pos.asLong();
        // Results are cached per cell; later block changes in this instance don't refresh them.
        if (enclosed.containsKey(cell)) return enclosed.get(cell);
        boolean result = Interior.isEnclosed(world, bounds, pos);
        enclosed.put(cell, result);
        return result;
    }

    /** Whether some side of the cell has a wall three blocks tall. */
    private boolean hasRoomWall(BlockPos postCell) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Checks the post cell, the lantern cell and the cell above on the same side, so a
            // lone block beside the post doesn't qualify.
            if (isWall(postCell, side) && isWall(postCell.above(), side) && isWall(postCell.above(2), side)) return true;
        }
        return false;
    }

    private boolean isWall(BlockPos pos, Direction side) {
        BlockPos wall = pos.relative(side);
        // A wall is a loaded neighbour whose face toward the cell is sturdy; unloaded neighbours
        // count as open.
        if (!Interior.isLoaded(world, wall)) return false;
        return world.getBlockState(wall).isFaceSturdy(world, wall, side.getOpposite());
    }

    @Nullable
    Placed place(BlockPos pos, int kind) {
        // For post kinds pos is the lantern cell, and the post goes in the cell below.
        if (kind == POST || kind == WALL_POST) return placePost(pos);
        int chain = kind == CHAINED ? chainLength(pos) : 0;
        // The chain is measured again at placement; if the space has changed since ranking, a
        // chained kind fails.
        if (kind == CHAINED && chain == 0) return null;
        return placeLantern(pos, kind == HANGING || kind == CHAINED, chain);
    }

    /**
     * Places a hanging lantern if {@link #hangChain} allows one there.
     */
    @Nullable
    Placed placeHanging(BlockPos pos) {
        int chain = hangChain(pos);
        return chain == NONE ? null : placeLantern(pos, true, chain);
    }

    @Nullable
    private Placed placeLantern(BlockPos pos, boolean hangs, int chain) {
        // The hanging state is set for both HANGING and CHAINED so that canSurvive tests the
        // support above rather than below.
        BlockState lantern = Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, hangs);
        // Checked before any chain is set, so a refused spot writes nothing.
        if (!world.getBlockState(pos).isAir() || coversPainting(pos, pos.above(chain))) return null;
        // Chain links go in from the top down.
        for (int i = chain; i >= 1; i--) record.changes.set(world, pos.above(i), Blocks.IRON_CHAIN.defaultBlockState());
        // Survival is tested after the chain is in, since a chained lantern hangs from the lowest
        // link.
        if (!lantern.canSurvive(world, pos)) {
            // Only the chain links (offsets 1 to chain) are removed; the lantern was never set.
            clear(pos, 1, chain);
            return null;
        }
        record.changes.set(world, pos, lantern);
        if (Doorways.isBedNearPassage(world, record.beds, pos)) {
            // If isBedNearPassage is true with the lantern in place, the lantern and its chain
            // (offsets 0 to chain) are removed.
            clear(pos, 0, chain);
            return null;
        }
        // Lantern and chain cells become impassable in the cache, so later fills and scores route
        // around them.
        for (int i = 1; i <= chain; i++) passable.put(pos.above(i).asLong(), false);
        record.lights.add(pos.immutable());
        passable.put(pos.asLong(), false);
        return new Placed(pos.immutable(), chain, false);
    }

    /**
     * Places a post on the cell below and a lantern on top of it.
     */
    @Nullable
    Placed placePost(BlockPos pos) {
        BlockPos floorCell = pos.below();
        BlockState lantern = Blocks.LANTERN.defaultBlockState();
        // Both the lantern cell and the post cell below it must be air.
        if (!world.getBlockState(pos).isAir() || !world.getBlockState(floorCell).isAir() || coversPainting(floorCell, pos)) return null;
        // The post's shape is updated from its neighbours before it is set.
        record.changes.set(world, floorCell, Block.updateFromNeighbourShapes(post.defaultBlockState(), world, floorCell));
        if (!lantern.canSurvive(world, pos)) {
            // If the post won't hold a lantern, only the post is removed.
            clear(floorCell, 0, 0);
            return null;
        }
        record.changes.set(world, pos, lantern);
        if (Doorways.isBedNearPassage(world, record.beds, floorCell)) {
            // Removes the post and the lantern: offsets 0 and 1 from floorCell.
            clear(floorCell, 0, 1);
            return null;
        }
        record.lights.add(pos.immutable());
        // Post and lantern cells become impassable for later fills.
        passable.put(floorCell.asLong(), false);
        passable.put(pos.asLong(), false);
        return new Placed(pos.immutable(), 0, true);
    }

    /** Whether a painting hangs in the cells from low up to high, where a block would knock it off its wall. */
    private boolean coversPainting(BlockPos low, BlockPos high) {
        return !world.getEntitiesOfClass(Painting.class, AABB.of(BoundingBox.fromCorners(low, high)), painting -> true).isEmpty();
    }

    /**
     * Reverses a placement: drops it from the record's lights, clears the lantern and chain, and
     * forgets their cached passability. covered is left as it is.
     */
    void undo(Placed placed) {
        BlockPos lantern = placed.lantern();
        record.lights.remove(lantern);
        clear(lantern, 0, placed.chain());
        for (int i = 0; i <= placed.chain(); i++) passable.remove(lantern.above(i).asLong());
        // The post sits directly under the lantern.
        if (placed.post()) {
            clear(lantern.below(), 0, 0);
            passable.remove(lantern.below().asLong());
        }
    }

    private void clear(BlockPos base, int from, int to) {
        // Clears base+from through base+to inclusive, writing to the world directly rather than
        // through record.changes.
        for (int i = from; i <= to; i++) world.setBlock(base.above(i), Blocks.AIR.defaultBlockState(), 50);
    }

    /** A placed lantern, its chain length and whether it stands on a post. */
    record Placed(BlockPos lantern, int chain, boolean post) {}

    /** A lantern spot with its kind, discovery order and score. */
    private record Candidate(BlockPos pos, int kind, int order, int score) {
        /**
         * Records are immutable, so the scored copy replaces the unscored one.
         */
        Candidate withScore(int newScore) { return new Candidate(pos, kind, order, newScore); }
    }

    /**
     * Breadth-first fill from {@code start} over passable cells, up to {@code maxDepth} steps,
     * mapping each reached cell to its step count (start = 0).
     */
    Long2IntLinkedOpenHashMap reach(BlockPos start, int maxDepth) {
        // The linked map keeps insertion order, which is breadth-first order; placeNear relies on
        // this for its order ranking.
        Long2IntLinkedOpenHashMap seen = new Long2IntLinkedOpenHashMap();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        // The start is included at depth 0 even if it is not passable itself.
        seen.put(start.asLong(), 0);
        queue.enqueue(start.asLong());
        while (!queue.isEmpty()) {
            long cell = queue.dequeueLong();
            int depth = seen.get(cell);
            // Cells at maxDepth stay in the map but aren't expanded, so the result holds cells up
            // to maxDepth steps away.
            if (depth >= maxDepth) continue;
            // All six directions, so the fill also goes up and down.
            for (Direction side : Direction.values()) {
                long next = BlockPos.offset(cell, side);
                if (seen.containsKey(next) || !isPassable(next)) continue;
                seen.put(next, depth + 1);
                queue.enqueue(next);
            }
        }
        return seen;
    }

    boolean isPassable(long cellKey) {
        // Cached answers, including the false values written by placements, take priority over the
        // world.
        if (passable.containsKey(cellKey)) return passable.get(cellKey);
        BlockPos pos = BlockPos.of(cellKey);
        // Cells outside the site's bounds or not loaded are never passable.
        boolean result = bounds.isInside(pos) && Interior.isLoaded(world, pos) && Interior.isPassable(world, pos);
        passable.put(cellKey, result);
        return result;
    }
}
