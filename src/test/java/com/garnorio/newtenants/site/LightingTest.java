/*
 * Tests the lighting of friendly sites run through the mod, then the rules it rests on.
 */
package com.garnorio.newtenants.site;

import static net.minecraft.world.level.block.Blocks.*;
import static net.minecraft.world.level.levelgen.structure.BuiltinStructures.*;
import static net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.story.TenantStory;
import com.garnorio.newtenants.tenant.Interior;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionPieces;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class LightingTest {
    /**
     * JUnit builds a new instance for each test method by default, so each test gets its own level
     * from Worlds.modded, while the mod itself is constructed only once per run.
     */
    private final net.minecraft.server.level.ServerLevel level = Worlds.modded();

    /** Walkable, enclosed cells without block light, as the lighting counts them. */
    private long dark(StructureStart start) {
        // Scans every cell of the start's whole box, so a fully lit site reads 0 and an unlit one
        // reads its count of walkable, enclosed cells; the tests compare this before and after
        // more ticks.
        BoundingBox b = start.getBoundingBox();
        return BlockPos.betweenClosedStream(b).filter(p -> Interior.isWalkable(level, p)
                && Interior.isEnclosed(level, b, p) && level.getBrightness(LightLayer.BLOCK, p) == 0).count();
    }

    private long count(BoundingBox b, Block block) {
        // Counts exact block matches over the box, for example LANTERN cells only.
        return BlockPos.betweenClosedStream(b).filter(p -> level.getBlockState(p).is(block)).count();
    }

    /** Forces the start friendly, loads it and runs the checks. */
    private SiteRecord run(StructureStart start, int checks) {
        // Creating the record before the chunks load fixes the site as friendly; ticking 20 times
        // per check then runs that many checks, so checks 0 only loads and leaves the lighting
        // steps to be called by hand.
        var record = SiteState.get(level).create(start.getChunkPos().toLong(), Variant.FRIENDLY);
        // The 16-block margin loads the ring of chunks around the site too: a box spanning x 0..4
        // becomes -16..20, so chunks -1 to 1 load.
        Worlds.load(level, start.getBoundingBox().inflatedBy(16));
        Worlds.tick(level, 20 * checks);
        return record;
    }

    /** A mansion room: walls of the block, a dark oak floor on a foundation, a dark oak ceiling. */
    private StructurePiece room(String template, int x, int y, int width, Block wall) {
        var piece = new WoodlandMansionPieces.WoodlandMansionPiece(template, new Vec3i(width, 7, 16), new BlockPos(x, y, 0),
                Rotation.NONE, Mirror.NONE);
        Worlds.hollow(level, piece.getBoundingBox(), wall);
        // dy -1 lays a foundation under the box, 0 replaces the hollow's bottom shell with the
        // floor, and 6 is the ceiling of the 7-high box (y..y+6); only the walls keep the wall
        // block. A room at y 71 therefore puts its foundation at 70, on a room at 64's ceiling.
        for (int dy : new int[] {-1, 0, 6}) Worlds.fill(level, new BoundingBox(x, y + dy, 0, x + width - 1, y + dy, 15), DARK_OAK_PLANKS);
        return piece;
    }

    /** The site, for a lighting step called on its own. */
    private Site site(String id, StructureStart start) {
        var structure = Identifier.withDefaultNamespace(id);
        // Bounds are the start's box, with key 0 and an empty string; this site only feeds
        // lighting steps called directly, outside the check.
        return new Site(level, structure, start, TenantStory.forStructure(structure), start.getBoundingBox(), 0L, "");
    }

    @Test
    void aStrongholdRoomIsLit() {
        var start = Worlds.start(level, STRONGHOLD, Worlds.room(level, STRONGHOLD_LIBRARY, new BoundingBox(2, 64, 2, 15, 74, 16), STONE_BRICKS));
        // Paintings along two walls: job blocks and lanterns keep out of the cells they cover.
        for (int i = 4; i <= 13; i += 4) {
            Painting.create(level, new BlockPos(3, 66, i), Direction.EAST).ifPresent(level::addFreshEntity);
            Painting.create(level, new BlockPos(i + 1, 66, 3), Direction.SOUTH).ifPresent(level::addFreshEntity);
        }
        var record = run(start, 1);
        // More than 100 cells are still dark after the first check, so lighting is not done in one
        // pass; the next 40 ticks must finish it.
        assertTrue(dark(start) > 100);
        Worlds.tick(level, 40);
        // One assertion over a list: only piece 0 is marked lit, some light positions were
        // recorded, and no cell is left dark.
        assertEquals(List.of(Set.of(0), false, 0L), List.of(record.litPieces, record.lights.isEmpty(), dark(start)));
        // noCollision holds for every painting, so nothing was placed in a cell a painting covers.
        assertTrue(level.getEntitiesOfClass(Painting.class, AABB.of(start.getBoundingBox()), p -> true).stream().allMatch(level::noCollision));
    }

    @Test
    void aMansionRoomIsLit() {
        var ground = room("2x2_b1", 0, 64, 16, DARK_OAK_PLANKS);
        // A 3 by 8 carpet strip at y 65, one above the dark oak floor.
        Worlds.fill(level, new BoundingBox(5, 65, 4, 7, 65, 11), RED_CARPET);
        // A top slab on the floor, the table the candle in the assertion below stands on.
        level.setBlock(new BlockPos(12, 65, 12), DARK_OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP), 2);
        var start = Worlds.start(level, WOODLAND_MANSION, ground, room("2x2_a1", 0, 71, 16, DARK_OAK_PLANKS));
        var b = start.getBoundingBox();
        run(start, 1);
        // Two stacked 16-wide rooms leave more than 300 dark cells after the first check; 20 more
        // ticks must clear them.
        assertTrue(dark(start) > 300);
        Worlds.tick(level, 20);
        // Glowstone under the carpet, a candle on the table, a chandelier: four lanterns on two links.
        assertEquals(List.of(1L, 1L, 8L, 0L), List.of(count(b, GLOWSTONE), count(b, CANDLE), count(b, IRON_CHAIN), dark(start)));
    }

    @Test
    void theSmallSitesGetTheirCountedLanterns() {
        var temple = Worlds.start(level, JUNGLE_TEMPLE, Worlds.room(level, JUNGLE_PYRAMID_PIECE, new BoundingBox(0, 64, 0, 11, 73, 14), COBBLESTONE));
        // The hut's shell sits inside the piece box, one block in from its x ends and its min z,
        // with no floor at y 64.
        Worlds.hollow(level, new BoundingBox(33, 65, 1, 37, 69, 6), SPRUCE_PLANKS);
        var hut = Worlds.start(level, SWAMP_HUT, new StructurePiece(SWAMPLAND_HUT, 0, new BoundingBox(32, 64, 0, 38, 70, 8)));
        run(temple, 0);
        // Ticking is level-wide, so the hut's 80 ticks also run the temple's checks, though the
        // temple was given 0 of its own.
        run(hut, 4);
        for (Site site : List.of(site("jungle_pyramid", temple), site("swamp_hut", hut))) {
            long n = site.story().lightCount();
            // The lantern count matches the story's lightCount both in its spot box and in the
            // whole site, so every lantern lies inside the spot box.
            assertEquals(List.of(n, n), List.of(count(site.story().spotBox(site), LANTERN), count(site.bounds(), LANTERN)));
        }
    }

    @Test
    void aLanternCoversWhatItReachesSoNoSecondGoesThere() {
        var start = Worlds.start(level, STRONGHOLD, Worlds.room(level, STRONGHOLD_STRAIGHT, new BoundingBox(0, 64, 0, 4, 68, 8), STONE_BRICKS));
        var record = run(start, 0);
        // 21 is the 3 × 7 layer just above the floor of the 5 by 5 by 9 corridor (x 1..3, z 1..7).
        assertEquals(21, dark(start));
        InteriorLights.lightPieces(site("stronghold", start), record);
        // A single lantern reaches all 21 cells, so the step records exactly one light and no dark
        // cell is left.
        assertEquals(List.of(1, 0L), List.of(record.lights.size(), dark(start)));
    }

    @Test
    void aFailedPairIsUndoneWholeAndTheHangingCapHolds() {
        // A lower piece, so the five small rooms are upstairs.
        List<StructurePiece> pieces = new ArrayList<>(List.of(room("1x1_a1", 0, 58, 1, AIR)));
        // Five 8-wide rooms in a row at x 0, 8, 16, 24, 32 and y 65, walled with dark oak stairs.
        for (int i = 0; i < 5; i++) pieces.add(room("1x2_b" + i, 8 * i, 65, 8, DARK_OAK_STAIRS));
        var start = Worlds.start(level, WOODLAND_MANSION, pieces.toArray(StructurePiece[]::new));
        var record = run(start, 0);
        // Bed heads without a bed at lantern height: each pair's east lantern fails in the first room.
        for (int z = 1; z < 15; z++) record.beds.add(new BlockPos(5, 69, z));
        RoomLights.lightPieces(site("mansion", start), record);
        // Calling the step a second time must add nothing: the counts below hold after both calls.
        RoomLights.lightPieces(site("mansion", start), record);
        // Per piece: the lower room 0, the first upstairs room 0 since its failed pair is removed
        // whole, then 2, 2, 2, and the fifth room 0, so six hanging lanterns in all, matching six
        // chains.
        assertEquals(List.of(0L, 0L, 2L, 2L, 2L, 0L), pieces.stream().map(p -> count(p.getBoundingBox(), LANTERN)).toList());
        assertEquals(6, count(start.getBoundingBox(), IRON_CHAIN));
    }
}
