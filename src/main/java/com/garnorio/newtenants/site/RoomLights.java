/*
 * Lights the walkable, enclosed cells of up to four loaded, not yet lit pieces per call.
 * lightPieces builds one RoomLights. It turns each piece into a Room, which registers the piece's
 * cells in the shared targets and dark sets. It then runs the passes in a fixed order, each over
 * every Room. Every candidate is scored by reach, a memoized flood of light through clear cells,
 * counting how many cells in dark it would light. The placeGreedy method places the best
 * candidates first, and markLit removes their reached cells from dark. Each later pass therefore
 * only works where earlier passes left darkness, and a pass stops once its room has no dark cell
 * left.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.Interior;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.jetbrains.annotations.Nullable;

/**
 * Lights the loaded, not yet lit pieces of a site: glowstone under lit carpet runs, candles on
 * tables, then lanterns per room (chandelier, wall posts, hanging, standing). Each kind is placed
 * greedily by how many still dark walkable cells it would light.
 */
final class RoomLights {
    /**
     * A piece counts as a room only when both horizontal spans are at least 5. Narrower pieces act
     * as corridors: they get no candles, no hanging lanterns and no ring of outside cells, and
     * they are sorted after rooms.
     */
    private static final int ROOM_WIDTH = 5;
    private static final int PAIR = 2;
    /**
     * Chandelier lanterns hang at ceiling minus 1 minus this, and tools.hangChain must report
     * exactly this length for every one of them.
     */
    private static final int CHANDELIER_CHAIN = 2;
    /**
     * Hanging lanterns need a chain of exactly one. countPlacedHanging tells them apart from
     * chandeliers by the absence of an iron chain two blocks up.
     */
    private static final int HANGING_CHAIN = 1;
    /**
     * Each room may raise its floor's count by two over what it found, never past 6. Example: a
     * floor holding 5 gets an allowance of min(7, 6) = 6, so one more lantern.
     */
    private static final int HANGING_PER_ROOM = 2;
    private static final int HANGING_PER_FLOOR = 6;
    /**
     * Chandelier lanterns must sit at least two blocks above the highest floor cell. A hanging
     * lantern needs its ceiling two blocks up and two passable blocks below.
     */
    private static final int HEAD_ROOM = 2;
    /**
     * ceiling looks at most this far up. Past that it reports Integer.MAX_VALUE.
     */
    private static final int CEILING_SCAN = 24;
    /**
     * Used both as the cube radius in isBesideOpening and as the horizontal walk length in
     * isInFront.
     */
    private static final int FRONT_REACH = 3;
    /**
     * isInFront checks each column from two blocks below the light to one above it.
     */
    private static final int FRONT_BELOW = 2;
    private static final int FLANK_REACH = 3;
    /**
     * A glowstone is only placed if it would light at least this many dark cells.
     */
    private static final int MIN_CARPET_GAIN = 8;
    /**
     * closerThan is a strict distance test, so two floor lights must be at least 6 blocks apart.
     */
    private static final int CARPET_SPACING = 6;
    // Light kinds, indexing counts and KIND_NAMES.
    private static final int GLOWSTONE = 0;
    private static final int CANDLES = 1;
    private static final int CHANDELIER = 2;
    private static final int OPENING_POSTS = 3;
    private static final int OTHER_POSTS = 4;
    private static final int HANGING = 5;
    private static final int FLOOR = 6;
    private static final String[] KIND_NAMES = {
            "glowstone", "candles", "chandelier lanterns",
            "posts at openings", "other wall posts", "hanging", "floor lanterns"};
    /**
     * Cached once, because Direction.values() returns a new array on every call and reach calls it
     * in its inner loop.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final TagKey<Block> LIT_CARPETS = tag("lit_carpets");
    private static final TagKey<Block> CARPET_LIGHT_FLOORS = tag("carpet_light_floors");
    private static final TagKey<Block> CANDLE_TABLES = tag("candle_tables");
    private static final BlockState FLOOR_LIGHT = Blocks.GLOWSTONE.defaultBlockState();
    private static final BlockState CANDLE = Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.LIT, true);
    /**
     * All lantern groups are scored and marked with this emission, whichever standing kind
     * tools.place puts down.
     */
    private static final int LANTERN_LIGHT = Blocks.LANTERN.defaultBlockState().getLightEmission();
    // Blocks that mark a facade no light may be placed in front of.
    private static final Set<Block> FACE = Set.of(
            Blocks.WHITE_TERRACOTTA, Blocks.TERRACOTTA, Blocks.BLACK_WOOL);
    private final ServerLevel world;
    private final SiteRecord record;
    private final BoundingBox bounds;
    private final InteriorLights tools;
    /**
     * Box bounds in the same order as the site's pieces, so a piece index also indexes this list.
     */
    private final List<BoundingBox> boxes;
    /**
     * Indexed by piece too. room() falls back to WALL_ONLY for pieces past its end.
     */
    private final List<RoomLighting> lighting;
    // Facade blocks among the site's changed positions.
    private final LongSet face = new LongOpenHashSet();
    // Walkable, enclosed cells of the rooms built so far.
    private final LongSet targets = new LongOpenHashSet();
    // Targets that still have no block light.
    private final LongSet dark = new LongOpenHashSet();
    // Floor blocks under lit carpets that are surrounded by lit carpet.
    private final LongSet carpetSpots = new LongLinkedOpenHashSet();
    /**
     * Memo for isClear, one result per cell for the life of this instance, which is one
     * lightPieces call.
     */
    private final Long2BooleanOpenHashMap clear = new Long2BooleanOpenHashMap();
    // Glowstone already on the site, used to keep floor lights apart.
    private final List<BlockPos> floorLights = new ArrayList<>();
    // Cells a light reaches, by luminance and source position.
    private final Int2ObjectOpenHashMap<Long2ObjectOpenHashMap<LongSet>> reachMemo = new Int2ObjectOpenHashMap<>();
    // Hanging lanterns counted per room floor level.
    private final Int2IntOpenHashMap hangingByFloor = new Int2IntOpenHashMap();
    /**
     * Per-kind counts and the total below feed only the debug log line.
     */
    private final int[] counts = new int[KIND_NAMES.length];
    private int lightCount;

    /**
     * One pass over all of the record's changed positions fills face and floorLights before any
     * piece is scanned. The lantern count per floor is taken last, because it needs boxes.
     */
    private RoomLights(Site site, SiteRecord record, List<StructurePiece> pieces) {
        this.world = site.world();
        this.record = record;
        this.bounds = site.bounds();
        this.tools = new InteriorLights(site, record);
        this.boxes = pieces.stream().map(StructurePiece::getBoundingBox).toList();
        this.lighting = site.story().roomLighting(site);
        for (BlockPos pos : record.changes.changedPositions(world)) {
            BlockState state = world.getBlockState(pos);
            if (FACE.contains(state.getBlock())) {
                face.add(pos.asLong());
            }
            if (state.is(Blocks.GLOWSTONE)) {
                // Stored as an immutable copy, since floorLights outlives the loop.
                floorLights.add(pos.immutable());
            }
        }
        countPlacedHanging();
    }

    // Counts hanging lanterns placed by earlier calls (not chandeliers, whose chain reaches two
    // blocks up) toward the per-floor limit.
    private void countPlacedHanging() {
        for (BlockPos pos : record.lights) {
            // Both the lantern and the block two above it must be loaded before their states are
            // read.
            if (Interior.isLoaded(world, pos) && Interior.isLoaded(world, pos.above(HEAD_ROOM))) {
                BlockState state = world.getBlockState(pos);
                if (state.is(Blocks.LANTERN) && state.getValue(LanternBlock.HANGING)
                        && !world.getBlockState(pos.above(HEAD_ROOM)).is(Blocks.IRON_CHAIN)) {
                    // The first room box holding the lantern decides its floor key, which is that
                    // box's minY.
                    for (BoundingBox box : boxes) {
                        if (isRoom(box) && box.isInside(pos)) {
                            hangingByFloor.addTo(box.minY(), 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false only when no piece was both unlit and loaded. Otherwise it returns true, even
     * if nothing was placed.
     */
    static boolean lightPieces(Site site, SiteRecord record) {
        long start = System.nanoTime();
        List<StructurePiece> pieces = site.start().getPieces();
        // pending collects every processed index, so pieces with no cells are marked lit as well.
        // The limit of four counts only rooms with cells, so empty pieces do not use up the
        // budget.
        List<Integer> pending = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
        RoomLights tool = null;
        // At most four pieces with work per call; a piece must be loaded with a block of margin.
        for (int index = 0; index < pieces.size() && rooms.size() < InteriorLights.PIECES_PER_CHECK; index++) {
            BoundingBox box = pieces.get(index).getBoundingBox();
            if (!record.litPieces.contains(index)
                    && Interior.isLoaded(site.world(), box.inflatedBy(1))) {
                // Built lazily, because the constructor scans all changed positions. A call with
                // no ready piece then costs nothing.
                if (tool == null) {
                    tool = new RoomLights(site, record, pieces);
                }
                // room() also adds the piece's cells to targets and dark and collects its carpet
                // spots. Later passes therefore see every scanned piece, not only rooms with work.
                Room room = tool.room(index);
                pending.add(index);
                if (!room.own().isEmpty()) {
                    rooms.add(room);
                }
            }
        }
        if (tool == null) {
            return false;
        }
        RoomLights lights = tool;
        // Rooms before corridors; the sort is stable.
        rooms.sort(Comparator.comparing(room -> !room.isRoom()));
        // Runs once across the carpet spots of all scanned pieces, with no room scope, so any dark
        // target may count toward a glowstone's gain.
        lights.placeCarpetLights();
        rooms.forEach(lights::placeCandles);
        rooms.forEach(lights::placeChandelier);
        rooms.forEach(room -> lights.placeWallPosts(room, true));
        rooms.forEach(room -> lights.placeWallPosts(room, false));
        rooms.forEach(lights::placeHanging);
        rooms.forEach(lights::placeStanding);
        // Indices are recorded only after every pass has run, so an exception leaves them to be
        // retried.
        record.litPieces.addAll(pending);
        long millis = (System.nanoTime() - start) / 1_000_000;
        // The unlit figure is the number of pieces minus litPieces.size().
        NewTenants.LOGGER.debug("room lights {}: {} of {} pieces unlit, {} lit with work,"
                        + " {} lights, {} dark cells left, {} ms, {}",
                site.structureId(), pieces.size() - record.litPieces.size(), pieces.size(),
                rooms.size(), lights.lightCount, lights.dark.size(), millis, lights.countSummary());
        return true;
    }

    /**
     * Builds the log tail, for example "glowstone 1, candles 2, chandelier lanterns 4, …", in
     * KIND_NAMES order.
     */
    private String countSummary() {
        StringBuilder summary = new StringBuilder();
        for (int kind = 0; kind < KIND_NAMES.length; kind++) {
            if (kind > 0) {
                summary.append(", ");
            }
            summary.append(KIND_NAMES[kind]).append(' ').append(counts[kind]);
        }
        return summary.toString();
    }

    private Room room(int index) {
        BoundingBox box = boxes.get(index);
        LongList cells = new LongArrayList();
        // Walks every block of the piece's box. The stream is turned into an Iterable through a
        // method reference so it can be used in a for loop.
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(box)::iterator) {
            if (isCarpetLightSpot(pos)) {
                // Stores the floor block under the carpet, which is where glowstone will go.
                // carpetSpots keeps insertion order, so equal gains in placeGreedy go to scan
                // order.
                carpetSpots.add(BlockPos.offset(pos.asLong(), Direction.DOWN));
            }
            if (isTarget(pos)) {
                cells.add(pos.asLong());
                addTarget(pos);
            }
        }
        // own starts as the piece's own cells. For rooms it gains the ring below, and gain and
        // hasDark only count cells in own.
        LongSet own = new LongOpenHashSet(cells);
        if (isRoom(box)) {
            // A room also owns the cells just outside it that belong only to non-room pieces.
            BoundingBox ring = new BoundingBox(
                    box.minX() - 1, box.minY(), box.minZ() - 1,
                    box.maxX() + 1, box.maxY(), box.maxZ() + 1);
            for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(ring)::iterator) {
                if (!box.isInside(pos) && isTarget(pos) && isRingCell(box, pos)) {
                    own.add(pos.asLong());
                    addTarget(pos);
                }
            }
        }
        // Pieces that overlap this one, compared by reference. isLanternSpot keeps lanterns out of
        // the space they share.
        List<BoundingBox> neighbors = boxes.stream()
                .filter(other -> other != box && other.intersects(box)).toList();
        RoomLighting kind = index < lighting.size() ? lighting.get(index) : RoomLighting.WALL_ONLY;
        return new Room(box, kind, mirrorsX(box, cells), neighbors, cells, own);
    }

    private boolean isTarget(BlockPos pos) {
        return Interior.isWalkable(world, pos) && tools.isEnclosed(pos);
    }

    private void addTarget(BlockPos pos) {
        long cell = pos.asLong();
        // add is false for a cell already registered by an earlier piece or by a ring, so only its
        // first sighting decides whether it is dark. Dark means block light 0 at scan time.
        if (targets.add(cell) && world.getBrightness(LightLayer.BLOCK, pos) == 0) {
            dark.add(cell);
        }
    }

    // True if the cell lies in another piece and none of the pieces holding it is a room.
    private boolean isRingCell(BoundingBox box, BlockPos pos) {
        // Example: a cell just outside a room that lies in a 3-wide corridor and in no other room
        // returns true. If no other piece holds it, or a room does, it returns false.
        boolean inPiece = false;
        for (BoundingBox other : boxes) {
            if (other != box && other.isInside(pos)) {
                if (isRoom(other)) {
                    return false;
                }
                inPiece = true;
            }
        }
        return inPiece;
    }

    private static boolean isRoom(BoundingBox box) {
        return box.getXSpan() >= ROOM_WIDTH && box.getZSpan() >= ROOM_WIDTH;
    }

    // Picks the mirror axis under which more cells have a partner; ties go to the span shape.
    private static boolean mirrorsX(BoundingBox box, LongList cells) {
        LongSet set = new LongOpenHashSet(cells);
        // These are twice the centers, so a mirrored coordinate is center minus coordinate. For x
        // from 10 to 14 the sum is 24, and x 11 maps to 13 while 12 maps to itself.
        int centerX = box.minX() + box.maxX();
        int centerZ = box.minZ() + box.maxZ();
        int alongX = 0;
        int alongZ = 0;
        for (int i = 0; i < cells.size(); i++) {
            BlockPos pos = BlockPos.of(cells.getLong(i));
            if (set.contains(BlockPos.asLong(centerX - pos.getX(), pos.getY(), pos.getZ()))) {
                alongX++;
            }
            if (set.contains(BlockPos.asLong(pos.getX(), pos.getY(), centerZ - pos.getZ()))) {
                alongZ++;
            }
        }
        if (alongX != alongZ) {
            return alongX > alongZ;
        }
        // On a tie the mirror flips x when the box is at least as long along z as along x.
        return box.getZSpan() >= box.getXSpan();
    }

    /**
     * The carpet must be a lit carpet with lit carpet on all four sides. The floor below must be
     * in the floor tag and not one of the record's own changes. The block under the floor must be
     * loaded and render solid, and the floor must not be in front of a kept-clear block.
     */
    private boolean isCarpetLightSpot(BlockPos pos) {
        if (!world.getBlockState(pos).is(LIT_CARPETS)) {
            return false;
        }
        // Positions from betweenClosedStream are a reused mutable cursor, so an immutable copy is
        // taken before relative calls.
        BlockPos carpet = pos.immutable();
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (!world.getBlockState(carpet.relative(side)).is(LIT_CARPETS)) {
                return false;
            }
        }
        BlockPos floor = carpet.below();
        BlockPos below = floor.below();
        return world.getBlockState(floor).is(CARPET_LIGHT_FLOORS)
                && !record.changes.contains(floor)
                && Interior.isLoaded(world, below)
                && world.getBlockState(below).isSolidRender()
                && !isInFront(floor);
    }

    private void placeCarpetLights() {
        List<BlockPos> spots = new ArrayList<>();
        for (LongIterator it = carpetSpots.iterator(); it.hasNext(); ) {
            spots.add(BlockPos.of(it.nextLong()));
        }
        int light = FLOOR_LIGHT.getLightEmission();
        // The score is the dark cells that glowstone's emission reaches when placed at the floor
        // position.
        ToIntFunction<BlockPos> score = floor -> gain(reach(floor, light), null);
        placeGreedy(spots, score, MIN_CARPET_GAIN, this::placeFloorLight, () -> !dark.isEmpty());
    }

    /**
     * Returning false makes placeGreedy drop this spot for good. Both lights already on the site
     * and ones placed in this pass count toward the spacing.
     */
    private boolean placeFloorLight(BlockPos floor) {
        if (floorLights.stream().anyMatch(light -> light.closerThan(floor, CARPET_SPACING))) {
            return false;
        }
        // The floor block itself is replaced by glowstone through record.changes.
        record.changes.set(world, floor, FLOOR_LIGHT);
        floorLights.add(floor);
        lightCount++;
        counts[GLOWSTONE]++;
        markLit(reach(floor, FLOOR_LIGHT.getLightEmission()));
        return true;
    }

    /**
     * Each table, meaning a 4-connected group of table tops, gets at most one candle. seen stops
     * the later tops of a table from starting it again.
     */
    private void placeCandles(Room room) {
        if (!room.isRoom()) {
            return;
        }
        LongSet seen = new LongOpenHashSet();
        for (int i = 0; i < room.cells().size(); i++) {
            BlockPos top = BlockPos.of(room.cells().getLong(i));
            if (seen.contains(top.asLong()) || !isTableTop(top)) {
                continue;
            }
            placeCandle(middle(table(top, seen)));
        }
    }

    /**
     * A top is air above a sturdy table block that stands on a sturdy floor. A top with a table
     * block beside it is rejected, so the candle cannot sit against a taller table part.
     */
    private boolean isTableTop(BlockPos top) {
        BlockPos table = top.below();
        BlockPos floor = table.below();
        BlockState state = world.getBlockState(table);
        if (!state.is(CANDLE_TABLES) || !state.isFaceSturdy(world, table, Direction.UP)
                || !world.getBlockState(top).isAir()
                || !world.getBlockState(floor).isFaceSturdy(world, floor, Direction.UP)) {
            return false;
        }
        // No table block beside the top, and at least one walkable cell beside the table.
        boolean besideFloor = false;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (world.getBlockState(top.relative(side)).is(CANDLE_TABLES)) {
                return false;
            }
            // Checks the cell level with the table block, which is where someone would stand to
            // reach it.
            besideFloor |= targets.contains(table.relative(side).asLong());
        }
        return besideFloor;
    }

    /**
     * Breadth-first flood over neighbouring tops that are targets and table tops. The first top is
     * always included, so the list is never empty.
     */
    private List<BlockPos> table(BlockPos first, LongSet seen) {
        List<BlockPos> tops = new ArrayList<>();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        seen.add(first.asLong());
        queue.enqueue(first.asLong());
        while (!queue.isEmpty()) {
            BlockPos top = BlockPos.of(queue.dequeueLong());
            tops.add(top);
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos next = top.relative(side);
                if (!seen.contains(next.asLong()) && targets.contains(next.asLong()) && isTableTop(next)) {
                    seen.add(next.asLong());
                    queue.enqueue(next.asLong());
                }
            }
        }
        return tops;
    }

    // Average of the tops, snapped to the top closest to it: an L-table's center may fall
    // off it entirely.
    private static BlockPos middle(List<BlockPos> tops) {
        // Example for an L of tops (0,0), (1,0), (2,0), (0,1), (0,2): the average is (0.6, 0.6),
        // which is not a top. The distances are 1.0 to (1,0) and (0,1) and 1.2 to (0,0), so the
        // candle goes on one of the first two.
        double x = tops.stream().mapToInt(Vec3i::getX).average().orElse(0);
        double z = tops.stream().mapToInt(Vec3i::getZ).average().orElse(0);
        return tops.stream().min(Comparator.comparingDouble(
                top -> Math.abs(top.getX() - x) + Math.abs(top.getZ() - z))).orElse(tops.get(0));
    }

    private void placeCandle(BlockPos top) {
        // A table that cannot hold a candle, or whose top is in front of a kept-clear block,
        // simply gets none.
        if (!CANDLE.canSurvive(world, top) || isInFront(top)) {
            return;
        }
        record.changes.set(world, top, CANDLE);
        lightCount++;
        counts[CANDLES]++;
        markLit(reach(top, CANDLE.getLightEmission()));
    }

    /**
     * Only CHANDELIER rooms with dark own cells and no facade block inside the box qualify. The
     * four lanterns sit on the two center x and two center z columns, and any failed check drops
     * the whole chandelier.
     */
    private void placeChandelier(Room room) {
        if (room.lighting() != RoomLighting.CHANDELIER || !hasDark(room) || hasFace(room.box())) {
            return;
        }
        int[] xs = aroundCenter(room.box().minX(), room.box().maxX());
        int[] zs = aroundCenter(room.box().minZ(), room.box().maxZ());
        int lowestCeiling = Integer.MIN_VALUE;
        int topFloor = Integer.MIN_VALUE;
        for (int x : xs) {
            for (int z : zs) {
                // The lowest target in the column within the box's height. If any of the four
                // columns has none, there is no chandelier.
                int floor = lowestCell(room, x, z);
                if (floor == Integer.MIN_VALUE) {
                    return;
                }
                int ceiling = ceiling(new BlockPos(x, floor, z));
                if (lowestCeiling != Integer.MIN_VALUE && ceiling != lowestCeiling) {
                    return; // the four lanterns need one common ceiling
                }
                lowestCeiling = ceiling;
                topFloor = Math.max(topFloor, floor);
            }
        }
        // Example: ceiling at y 70 puts the lanterns at 67 with chain at 68 and 69. A top floor of
        // 64 passes, since 67 is at least 66.
        int lanternY = lowestCeiling - 1 - CHANDELIER_CHAIN;
        if (lanternY < topFloor + HEAD_ROOM) {
            return;
        }
        List<BlockPos> cluster = new ArrayList<>();
        for (int x : xs) {
            for (int z : zs) {
                BlockPos lantern = new BlockPos(x, lanternY, z);
                // A ceiling of Integer.MAX_VALUE puts lanternY far above the box, so isLanternSpot
                // rejects it here.
                if (!isLanternSpot(room, lantern) || tools.hangChain(lantern) != CHANDELIER_CHAIN) {
                    return;
                }
                cluster.add(lantern);
            }
        }
        Group group = new Group(cluster, tools::placeHanging);
        // Placed outright rather than greedily, as long as the four together light at least one
        // dark own cell.
        if (gain(group, room) > 0) {
            placeGroup(group, CHANDELIER);
        }
    }

    // The two center coordinates of a span (one either side of the middle for an odd span).
    private static int[] aroundCenter(int min, int max) {
        // Example: 10 to 13 gives 11 and 12. 10 to 14 gives 11 and 13, either side of the middle
        // column 12. The two values always differ.
        int low = Math.floorDiv(min + max - 1, 2);
        return new int[]{low, min + max - low};
    }

    private int lowestCell(Room room, int x, int z) {
        for (int y = room.box().minY(); y <= room.box().maxY(); y++) {
            if (targets.contains(BlockPos.asLong(x, y, z))) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the y of the first non-passable block above pos, or Integer.MAX_VALUE if none
     * appears within CEILING_SCAN.
     */
    private int ceiling(BlockPos pos) {
        BlockPos.MutableBlockPos cursor = pos.mutable();
        for (int i = 0; i < CEILING_SCAN; i++) {
            cursor.move(Direction.UP);
            if (!tools.isPassable(cursor.asLong())) {
                return cursor.getY();
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Posts stand on mirrored pairs of walkable cells, with the lantern on the block above the
     * cell. The openings pass runs first, so the second pass only sees what it left dark.
     */
    private void placeWallPosts(Room room, boolean besideOpenings) {
        if (!hasDark(room)) {
            return;
        }
        List<Group> groups = new ArrayList<>();
        LongSet done = new LongOpenHashSet();
        for (int i = 0; i < room.cells().size(); i++) {
            BlockPos post = BlockPos.of(room.cells().getLong(i));
            BlockPos partner = room.mirror(post);
            // Skips cells on the mirror axis, pairs already tried (keyed by the smaller long), and
            // pairs where either side fails isPostSpot. In the openings pass it also skips pairs
            // where neither side is near an opening; the && binds tighter than the ||.
            if (post.equals(partner) || !done.add(Math.min(post.asLong(), partner.asLong()))
                    || !isPostSpot(room, post) || !isPostSpot(room, partner)
                    || besideOpenings && !isBesideOpening(post) && !isBesideOpening(partner)) {
                continue;
            }
            groups.add(group(post.above(), partner.above(), tools::placePost));
        }
        placeInRoom(room, groups, besideOpenings ? OPENING_POSTS : OTHER_POSTS);
    }

    private boolean isPostSpot(Room room, BlockPos post) {
        return tools.canPostAt(post) && isLanternSpot(room, post.above());
    }

    private boolean isBesideOpening(BlockPos post) {
        // A 7 by 7 area from the post's level up three blocks is searched for any loaded window or
        // door.
        for (int dx = -FRONT_REACH; dx <= FRONT_REACH; dx++) {
            for (int dz = -FRONT_REACH; dz <= FRONT_REACH; dz++) {
                for (int dy = 0; dy <= FRONT_REACH; dy++) {
                    BlockPos pos = post.offset(dx, dy, dz);
                    if (Interior.isLoaded(world, pos) && isOpening(world.getBlockState(pos))) {
                        return true;
                    }
                }
            }
        }
        // Walkable cells along each side that lie near a passage count as openings too.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            for (int step = 1; step <= FLANK_REACH; step++) {
                BlockPos cell = post.relative(side, step);
                if (targets.contains(cell.asLong()) && Doorways.isNearPassage(world, cell)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every position of the box rather than only cells, because hanging lanterns sit in the
     * air under the ceiling.
     */
    private void placeHanging(Room room) {
        if (room.lighting() != RoomLighting.HANGING || !room.isRoom()
                || !hasDark(room) || hasFace(room.box())) {
            return;
        }
        List<Group> groups = new ArrayList<>();
        LongSet done = new LongOpenHashSet();
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(room.box())::iterator) {
            BlockPos lantern = pos.immutable();
            BlockPos partner = room.mirror(lantern);
            // done.add comes first, so each unordered pair is tried once. A position on the mirror
            // axis is its own partner and becomes a one-lantern group.
            if (done.add(Math.min(lantern.asLong(), partner.asLong()))
                    && isHangingSpot(room, lantern) && isHangingSpot(room, partner)) {
                groups.add(group(lantern, partner, tools::placeHanging));
            }
        }
        // Each room may add a few hanging lanterns to its floor, up to a cap per floor.
        int floor = room.box().minY();
        // The allowance is fixed when the pass starts, from the floor's count at that moment.
        int allowance = Math.min(hangingByFloor.get(floor) + HANGING_PER_ROOM, HANGING_PER_FLOOR);
        placeGreedy(groups, group -> perLantern(group, room), 1, group -> {
            int size = group.lanterns().size();
            // A pair that would pass the allowance is rejected, while a later single lantern may
            // still fit.
            if (hangingByFloor.get(floor) + size > allowance || !placeGroup(group, HANGING)) {
                return false;
            }
            hangingByFloor.addTo(floor, size);
            return true;
        }, () -> hasDark(room) && hangingByFloor.get(floor) < allowance);
    }

    private boolean isHangingSpot(Room room, BlockPos lantern) {
        // Ceiling two blocks up, two free blocks below, and a chain of one.
        return !tools.isPassable(lantern.above(HEAD_ROOM).asLong())
                && tools.isPassable(lantern.below().asLong())
                && tools.isPassable(lantern.below(HEAD_ROOM).asLong())
                && tools.hangChain(lantern) == HANGING_CHAIN
                && isLanternSpot(room, lantern);
    }

    /**
     * Lanterns stand on walkable cells. A pair is used only when both sides get the same kind from
     * tools.kind, so the two match.
     */
    private void placeStanding(Room room) {
        if (!hasDark(room)) {
            return;
        }
        List<Group> groups = new ArrayList<>();
        LongSet done = new LongOpenHashSet();
        for (int i = 0; i < room.cells().size(); i++) {
            BlockPos lantern = BlockPos.of(room.cells().getLong(i));
            BlockPos partner = room.mirror(lantern);
            if (!done.add(Math.min(lantern.asLong(), partner.asLong()))) {
                continue;
            }
            int kind = standingKind(room, lantern);
            if (kind != InteriorLights.NONE && standingKind(room, partner) == kind) {
                groups.add(group(lantern, partner, pos -> tools.place(pos, kind)));
            }
        }
        placeInRoom(room, groups, FLOOR);
    }

    private int standingKind(Room room, BlockPos lantern) {
        // Needs a non-passable block below, no nearby passage and a valid lantern spot. Otherwise
        // it returns NONE.
        if (!tools.isPassable(lantern.below().asLong())
                && !Doorways.isNearPassage(world, lantern) && isLanternSpot(room, lantern)) {
            return tools.kind(lantern);
        }
        return InteriorLights.NONE;
    }

    private static Group group(BlockPos lantern, BlockPos partner,
                               Function<BlockPos, InteriorLights.Placed> placer) {
        // A position equal to its partner gives a single-lantern group, so it is not placed twice.
        List<BlockPos> lanterns = lantern.equals(partner) ? List.of(lantern) : List.of(lantern, partner);
        return new Group(lanterns, placer);
    }

    private void placeInRoom(Room room, List<Group> groups, int kind) {
        placeGreedy(groups, group -> perLantern(group, room), 1, group -> placeGroup(group, kind),
                () -> hasDark(room));
    }

    // Gain scaled to a pair, so single lanterns and pairs compare fairly.
    private int perLantern(Group group, Room room) {
        // Integer math. Example: a pair lighting 20 dark cells scores 20, and a single lighting 12
        // scores 24, so the single wins.
        return gain(group, room) * PAIR / group.lanterns().size();
    }

    // Places options by highest gain first. Gains only drop as cells get lit, so an option is
    // re-scored when it comes up and put back if it no longer beats the next one.
    private <T> void placeGreedy(List<T> options, ToIntFunction<T> gain, int threshold,
                                 Predicate<T> place, BooleanSupplier pending) {
        // Ties go to the earlier option.
        Comparator<Scored<T>> ranking = Comparator.comparingInt((Scored<T> s) -> -s.gain())
                .thenComparingInt(Scored::order);
        // Ties on gain go to the lower order, meaning the option's index in the list. A re-added
        // option keeps its order.
        PriorityQueue<Scored<T>> queue = new PriorityQueue<>(ranking);
        for (int i = 0; i < options.size(); i++) {
            int g = gain.applyAsInt(options.get(i));
            if (g >= threshold) {
                queue.add(new Scored<>(options.get(i), g, i));
            }
        }
        // A stored gain is an upper bound, because gains only fall. An option whose fresh gain
        // still matches the next stored one is therefore the true best. Example: A stored 10 and B
        // stored 8; if A now scores 6, it goes back with 6 and B is polled next.
        while (!queue.isEmpty() && pending.getAsBoolean()) {
            Scored<T> top = queue.poll();
            int current = gain.applyAsInt(top.option());
            if (current < threshold) {
                continue;
            }
            if (queue.isEmpty() || current >= queue.peek().gain()) {
                // The result of place is ignored, so an option that refuses is dropped and never
                // retried.
                place.test(top.option());
            } else {
                queue.add(new Scored<>(top.option(), current, top.order()));
            }
        }
    }

    private int gain(Group group, Room room) {
        LongSet reached = new LongOpenHashSet();
        for (BlockPos lantern : group.lanterns()) {
            // The union means cells reached by both lanterns of a pair are counted once.
            reached.addAll(reach(lantern, LANTERN_LIGHT));
        }
        return gain(reached, room.own());
    }

    // Number of reached cells that are still dark, limited to scope unless it is null.
    private int gain(LongSet reached, @Nullable LongSet scope) {
        int gain = 0;
        for (LongIterator it = reached.iterator(); it.hasNext(); ) {
            long cell = it.nextLong();
            if (dark.contains(cell) && (scope == null || scope.contains(cell))) {
                gain++;
            }
        }
        return gain;
    }

    // Places all lanterns of a group or, if one fails, undoes those already placed.
    private boolean placeGroup(Group group, int kind) {
        // A null from the placer means failure. The earlier lanterns are then undone in reverse
        // order, and nothing is counted or marked lit.
        List<InteriorLights.Placed> placed = new ArrayList<>();
        for (BlockPos lantern : group.lanterns()) {
            InteriorLights.Placed light = group.placer().apply(lantern);
            if (light == null) {
                for (int i = placed.size() - 1; i >= 0; i--) {
                    tools.undo(placed.get(i));
                }
                return false;
            }
            placed.add(light);
        }
        lightCount += placed.size();
        counts[kind] += placed.size();
        for (InteriorLights.Placed light : placed) {
            // Marks from the position each Placed reports, with the same lantern emission used in
            // scoring.
            markLit(reach(light.lantern(), LANTERN_LIGHT));
        }
        return true;
    }

    // Cells a light of the given luminance reaches with block light above zero, by a flood
    // through clear cells.
    private LongSet reach(BlockPos source, int luminance) {
        // Results are kept per luminance and source and returned as the cached set itself. Callers
        // here only read them or copy them with addAll.
        Long2ObjectOpenHashMap<LongSet> memo =
                reachMemo.computeIfAbsent(luminance, ignored -> new Long2ObjectOpenHashMap<>());
        LongSet cached = memo.get(source.asLong());
        if (cached != null) {
            return cached;
        }
        LongSet seen = new LongOpenHashSet();
        LongList frontier = new LongArrayList();
        seen.add(source.asLong());
        frontier.add(source.asLong());
        // Each step outward lowers the level by one, so a luminance of L floods L - 1 steps. With
        // luminance 3, the source plus every clear cell within 2 steps is returned. The source is
        // always included, even when it is not clear.
        int level = luminance - 1;
        while (level > 0 && !frontier.isEmpty()) {
            LongList next = new LongArrayList();
            for (int i = 0; i < frontier.size(); i++) {
                for (Direction side : DIRECTIONS) {
                    long cell = BlockPos.offset(frontier.getLong(i), side);
                    if (!seen.contains(cell) && isClear(cell)) {
                        seen.add(cell);
                        next.add(cell);
                    }
                }
            }
            frontier = next;
            level--;
        }
        memo.put(source.asLong(), seen);
        return seen;
    }

    // Light passes a cell inside the site that is loaded, holds no fluid and does not dampen
    // or occlude light.
    private boolean isClear(long cell) {
        if (clear.containsKey(cell)) {
            return clear.get(cell);
        }
        BlockPos pos = BlockPos.of(cell);
        boolean result = false;
        // Cells outside the site bounds or not loaded count as blocking, so a flood never leaves
        // the site or loads chunks.
        if (bounds.isInside(pos) && Interior.isLoaded(world, pos)) {
            BlockState state = world.getBlockState(pos);
            result = state.getFluidState().isEmpty()
                    && !state.useShapeForLightOcclusion()
                    && state.getLightDampening() == 0;
        }
        clear.put(cell, result);
        return result;
    }

    private void markLit(LongSet reached) {
        for (LongIterator it = reached.iterator(); it.hasNext(); ) {
            dark.remove(it.nextLong());
        }
    }

    private boolean hasDark(Room room) {
        // Checks only the room's own cells, so dark cells in overlapping pieces do not keep a
        // room's passes going.
        for (LongIterator it = room.own().iterator(); it.hasNext(); ) {
            if (dark.contains(it.nextLong())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasFace(BoundingBox box) {
        // Checks every facade position against the box, so its cost grows with the number of
        // facade blocks on the site.
        for (LongIterator it = face.iterator(); it.hasNext(); ) {
            if (box.isInside(BlockPos.of(it.nextLong()))) {
                return true;
            }
        }
        return false;
    }

    // Inside the room's own piece, in no overlapping piece, and not in front of a kept-clear block.
    private boolean isLanternSpot(Room room, BlockPos lantern) {
        // neighbors holds only pieces that overlap this one.
        return room.box().isInside(lantern)
                && room.neighbors().stream().noneMatch(other -> other.isInside(lantern))
                && !isInFront(lantern);
    }

    private boolean isInFront(BlockPos light) {
        // Walks up to three blocks outward in each horizontal direction, checking a
        // four-block-high column at each step. The walk stops after checking the first column
        // whose own level is not passable, so a facade in a wall right next to the light is still
        // found.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            for (int step = 1; step <= FRONT_REACH; step++) {
                BlockPos column = light.relative(side, step);
                for (int dy = -FRONT_BELOW; dy <= 1; dy++) {
                    BlockPos pos = column.above(dy);
                    if (Interior.isLoaded(world, pos) && isKeptClear(pos)) {
                        return true;
                    }
                }
                if (!tools.isPassable(column.asLong())) {
                    break;
                }
            }
        }
        return false;
    }

    // Facade blocks, windows and banners must not have a light in front of them.
    private boolean isKeptClear(BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        // Facade blocks come from the site's changed positions, while windows and banners are
        // found anywhere.
        return face.contains(pos.asLong()) || isWindow(state) || state.is(BlockTags.BANNERS);
    }

    private static boolean isOpening(BlockState state) {
        return isWindow(state) || state.is(BlockTags.DOORS);
    }

    private static boolean isWindow(BlockState state) {
        // Glass-like transparent blocks and iron-bars-type blocks, which covers panes and bars.
        return state.getBlock() instanceof TransparentBlock || state.getBlock() instanceof IronBarsBlock;
    }

    private static TagKey<Block> tag(String path) {
        // Builds a block tag key in the new_tenants namespace.
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(NewTenants.MOD_ID, path));
    }

    /**
     * cells are the piece's own targets in scan order and drive candidate searches. own adds the
     * ring cells and limits gain and hasDark.
     */
    private record Room(BoundingBox box, RoomLighting lighting, boolean mirrorX,
                        List<BoundingBox> neighbors, LongList cells, LongSet own) {
        BlockPos mirror(BlockPos pos) {
            // Example: with x from 10 to 14 and mirrorX set, (11, y, z) maps to (13, y, z), and x
            // 12 maps to itself.
            return mirrorX
                    ? new BlockPos(box.minX() + box.maxX() - pos.getX(), pos.getY(), pos.getZ())
                    : new BlockPos(pos.getX(), pos.getY(), box.minZ() + box.maxZ() - pos.getZ());
        }

        boolean isRoom() {
            return RoomLights.isRoom(box);
        }
    }

    /**
     * A pair or single lantern, or a chandelier's four, placed together by placeGroup through
     * placer.
     */
    private record Group(List<BlockPos> lanterns, Function<BlockPos, InteriorLights.Placed> placer) {
    }

    /**
     * order is the option's index in the original list, used to break ties in the queue.
     */
    private record Scored<T>(T option, int gain, int order) {
    }
}
