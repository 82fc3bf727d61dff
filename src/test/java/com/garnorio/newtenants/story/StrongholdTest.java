/*
 * The stronghold's story run through the mod on a laid-out stronghold: the hostile garrison with its
 * top-up and resolution, the friendly move-in with its housing, and the rules they rest on.
 */
package com.garnorio.newtenants.story;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;
import com.garnorio.newtenants.tenant.TenantNames;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Lays out a small stronghold by hand into a shared level and piece list, then drives the mod
 * through check(), which reloads the start chunk and reads back the site record. The first test
 * walks a hostile garrison through its spawn and a top-up after losses. It then shows that eleven
 * filled frames leave the site open and the twelfth resolves it, after which losses stay. The
 * second test follows a friendly move-in: tenants and their trades, iron and lava stripped, rooms
 * furnished with beds and workstations, and a library whose chunk loads later. That library is
 * furnished on a later check, and a door put back afterwards is left alone.
 */
class StrongholdTest {
    /**
     * Indices into pieces in the order stronghold() adds them. Index 1, the straight corridor, is
     * used unnamed, and LIBRARY exists only when a library is laid out.
     */
    private static final int PORTAL = 0;
    private static final int FOUNTAIN = 2;
    private static final int PRISON = 3;
    /**
     * The second room crossing, left plain, is where the friendly site puts its beds, carpets and
     * pots.
     */
    private static final int BARE = 4;
    private static final int LIBRARY = 5;
    /** The library's iron door. */
    private static final BlockPos DOOR = new BlockPos(6, 41, 1);

    /**
     * JUnit makes a new instance for each test method, so each test gets its own level, piece
     * list, start and record.
     */
    private final ServerLevel level = Worlds.modded();
    private final List<StructurePiece> pieces = new ArrayList<>();
    private StructureStart start;
    private SiteRecord record;

    /**
     * Lays out stone-brick pieces at y 40 in vanilla sizes, with their iron doors and the gaps they
     * open; the library, when there is one, touches chunk x -1, which the other pieces leave unloaded.
     */
    private void stronghold(boolean library) {
        // The portal room spans x 1 to 11 and z -15 to 0, inside chunk 0, -1, which check()
        // reloads as the start chunk.
        piece(StructurePieceType.STRONGHOLD_PORTAL_ROOM, 1, -15, 11, 8, 16);
        piece(StructurePieceType.STRONGHOLD_STRAIGHT, 12, -12, 7, 5, 5);
        piece(StructurePieceType.STRONGHOLD_ROOM_CROSSING, 19, -15, 11, 7, 11);
        piece(StructurePieceType.STRONGHOLD_PRISON_HALL, 19, -4, 9, 5, 11);
        piece(StructurePieceType.STRONGHOLD_ROOM_CROSSING, 14, 7, 11, 7, 11);
        // The portal: stone bricks under a ring of twelve frames over lava, lava in two more crop beds, a spawner.
        blocks(PORTAL, 3, 1, 8, 7, 1, 12, STONE_BRICKS);
        // The two overlapping frame slabs, with their middle cleared on the next lines, leave
        // three frames each at x 3 and 7 along z 9 to 11, and three each at z 8 and 12 along x 4
        // to 6: twelve around a 3 by 3 hole.
        blocks(PORTAL, 3, 2, 9, 7, 2, 11, END_PORTAL_FRAME);
        blocks(PORTAL, 4, 2, 8, 6, 2, 12, END_PORTAL_FRAME);
        blocks(PORTAL, 4, 2, 9, 6, 2, 11, AIR);
        blocks(PORTAL, 4, 1, 9, 6, 1, 11, LAVA);
        blocks(PORTAL, 1, 1, 1, 1, 1, 3, LAVA);
        blocks(PORTAL, 9, 1, 1, 9, 1, 3, LAVA);
        blocks(PORTAL, 5, 1, 6, 5, 1, 6, SPAWNER);
        blocks(FOUNTAIN, 5, 1, 5, 5, 3, 5, STONE_BRICKS);
        blocks(FOUNTAIN, 5, 4, 5, 5, 4, 5, WATER);
        // Stronghold floors hold an infested brick here and there; the garden's corner stands on one.
        blocks(FOUNTAIN, 1, 0, 1, 1, 0, 1, INFESTED_STONE_BRICKS);
        // Two prison cells behind bars, a wall between them, each with an iron door.
        blocks(PRISON, 4, 1, 1, 4, 3, 9, IRON_BARS);
        blocks(PRISON, 5, 1, 5, 7, 3, 5, STONE_BRICKS);
        // The doors go in after the bars, so they replace the bars at x 4, z 4 and z 8, one door
        // to each cell on either side of the wall at z 5.
        door(PRISON, 4, 8);
        door(PRISON, 4, 4);
        // Doors between the pieces, each facing a gap in the neighbour's wall.
        door(1, 0, 2);
        blocks(PORTAL, 10, 1, 10, 10, 2, 10, AIR);
        door(FOUNTAIN, 0, 5);
        blocks(1, 6, 1, 2, 6, 2, 2, AIR);
        door(BARE, 7, 10);
        blocks(PRISON, 2, 1, 0, 2, 2, 0, AIR);
        if (library) {
            piece(StructurePieceType.STRONGHOLD_LIBRARY, 0, 1, 14, 11, 15);
            // Three shelf rows, at z 3, 7 and 11, each running x 3 to 10 and three blocks high.
            for (int z = 3; z <= 11; z += 4) {
                blocks(LIBRARY, 3, 1, z, 10, 3, z, BOOKSHELF);
            }
            // This sixth door, with the two prison doors and the three between pieces, makes the
            // twelve spruce door halves the friendly test counts once doors are stripped.
            door(LIBRARY, 6, 14);
            blocks(PORTAL, 5, 1, 0, 5, 2, 0, AIR);
        }
        // Every piece goes into one start, so box(-1), the start's box, spans them all.
        start = Worlds.start(level, BuiltinStructures.STRONGHOLD, pieces.toArray(StructurePiece[]::new));
    }

    private void piece(StructurePieceType type, int x, int z, int xSpan, int ySpan, int zSpan) {
        // The spans become inclusive corners: x 12 with span 7 ends at 18, and floor 40 with
        // height 5 tops out at 44.
        pieces.add(Worlds.room(level, type, new BoundingBox(x, 40, z, x + xSpan - 1, 39 + ySpan, z + zSpan - 1), STONE_BRICKS));
    }

    /** Fills a piece-local box with a block. */
    private void blocks(int piece, int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        StructurePiece p = pieces.get(piece);
        // The corners go through the piece's local-to-world mapping, and fromCorners sorts them,
        // so the box is right however the piece is turned.
        BoundingBox box = BoundingBox.fromCorners(StructurePieces.local(p, x1, y1, z1), StructurePieces.local(p, x2, y2, z2));
        Worlds.fill(level, box, block);
    }

    /** An iron door at a piece-local cell on the floor. */
    private void door(int piece, int x, int z) {
        BlockPos lower = StructurePieces.local(pieces.get(piece), x, 1, z);
        level.setBlock(lower, IRON_DOOR.defaultBlockState(), 2);
        // The default state is the lower half, so the upper block needs HALF set explicitly.
        level.setBlock(lower.above(), IRON_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 2);
    }

    /** Piece i's box, or the whole start's for -1. */
    private BoundingBox box(int i) {
        return i < 0 ? start.getBoundingBox() : pieces.get(i).getBoundingBox();
    }

    private long count(int i, Predicate<BlockState> p) {
        // Every position of the box is visited, so counts are exact, and their cost grows with the
        // box's volume.
        return BlockPos.betweenClosedStream(box(i)).map(level::getBlockState).filter(p).count();
    }

    private long count(int i, Block block) {
        return count(i, state -> state.is(block));
    }

    /** Puts an eye into n empty frames and runs a check. */
    private void eyes(int n) {
        for (BlockPos pos : BlockPos.betweenClosed(box(PORTAL))) {
            // Only frames in their exact default state count as empty, and n-- runs only for
            // those. eyes(11) fills eleven of the twelve, and a later eyes(1) fills the last.
            if (level.getBlockState(pos).equals(END_PORTAL_FRAME.defaultBlockState()) && n-- > 0) {
                level.setBlock(pos, END_PORTAL_FRAME.defaultBlockState().setValue(EndPortalFrameBlock.HAS_EYE, true), 2);
            }
        }
        Worlds.tick(level, 20);
    }

    /** Loads the stronghold's start chunk (0, -1) again and runs a check; that chunk rolls friendly. */
    private void check() {
        // The whole start box is loaded again, so every piece is present, and the record is read
        // only after the ticks so that it reflects the check.
        level.unloadChunk(0, -1);
        Worlds.load(level, box(-1));
        Worlds.tick(level, 20);
        record = SiteState.get(level).get(start.getChunkPos().toLong());
    }

    private List<Zombie> garrison() {
        return level.getEntitiesOfClass(Zombie.class, AABB.of(box(-1)), zombie -> true);
    }

    @Test
    void aStrongholdWithoutALibraryHasAGarrisonToppedUpOnReturnAndResolvedByTwelveEyesNotEleven() {
        stronghold(false);
        check();
        List<Zombie> garrison = garrison();
        Zombie castellan = (Zombie) level.getEntity(record.leader);

        assertEquals(Variant.HOSTILE, record.variant);
        assertTrue(box(PORTAL).isInside(castellan.blockPosition()));
        // The name is drawn by TenantNames.pick from the start chunk's packed long at index 0, the
        // same draw that names the friendly librarian.
        assertEquals("Castellan " + TenantNames.pick(start.getChunkPos().toLong(), 0), castellan.getCustomName().getString());
        assertEquals(List.of(Items.IRON_SWORD, Items.IRON_BOOTS, Items.IRON_LEGGINGS, Items.IRON_CHESTPLATE, Items.IRON_HELMET),
                List.of(castellan.getItemBySlot(EquipmentSlot.MAINHAND).getItem(), castellan.getItemBySlot(EquipmentSlot.FEET).getItem(),
                        castellan.getItemBySlot(EquipmentSlot.LEGS).getItem(), castellan.getItemBySlot(EquipmentSlot.CHEST).getItem(),
                        castellan.getItemBySlot(EquipmentSlot.HEAD).getItem()));
        // The range counts the castellan, so five to nine guards stand with him.
        assertTrue(garrison.size() >= 6 && garrison.size() <= 10);
        for (Zombie zombie : garrison) {
            // Every garrison zombie stands on the garrison floor block that Inhabited names.
            assertTrue(level.getBlockState(zombie.blockPosition().below()).is(Inhabited.GARRISON_FLOOR));
            assertTrue(zombie == castellan || zombie.getCustomName().getString().equals("Stronghold Guardian"));
        }

        garrison.get(1).kill(level);
        garrison.get(2).kill(level);
        // After two deaths and eleven eyes, the reload tops the garrison back to its first size,
        // so eleven eyes do not resolve the site.
        eyes(11);
        check();
        assertEquals(garrison.size(), garrison().size());

        // The twelfth eye resolves the site, and a death after that is not replaced, so the count
        // stays one short.
        eyes(1);
        garrison.get(3).kill(level);
        check();
        assertTrue(record.resolved);
        assertEquals(garrison.size() - 1, garrison().size());
    }

    @Test
    void aFriendlyStrongholdIsMovedIntoAndHousedAndAPieceLoadingLaterIsFurnishedOnALaterCheckOnce() {
        stronghold(true);
        check();
        // At the first check the library's chunk is still unloaded, so its door is still iron.
        assertTrue(level.getBlockState(DOOR).is(IRON_DOOR));
        // Loading one block past the library brings in the chunks around its walls; the ticks that
        // follow let a check furnish it.
        Worlds.load(level, box(LIBRARY).inflatedBy(1));
        Worlds.tick(level, 20);

        List<Villager> folk = record.tenants.stream().map(id -> (Villager) level.getEntity(id)).toList();
        VillagerData librarian = folk.get(0).getVillagerData();
        // The first tenant is the leader, a level 5 librarian who stands in the library.
        assertEquals(TenantNames.pick(start.getChunkPos().toLong(), 0), folk.get(0).getCustomName().getString());
        assertTrue(librarian.level() == 5 && librarian.profession().is(VillagerProfession.LIBRARIAN));
        assertTrue(box(LIBRARY).isInside(folk.get(0).blockPosition()));
        assertTrue(folk.size() >= 5 && folk.size() <= 8);
        for (Villager villager : folk) {
            int level = villager.getVillagerData().level();
            // Each tenant is at least level 3 with two offers per level; the level 5 librarian,
            // for example, has ten.
            assertTrue(level >= 3 && villager.getOffers().size() == 2 * level);
        }
        // Stripped: spruce doors and fences, the spawner a full water cauldron, the lava a garden.
        assertEquals(List.of(0L, 0L, 0L, 12L, 1L, 14L, 1L), List.of(count(-1, IRON_DOOR), count(-1, IRON_BARS),
                count(-1, LAVA), count(-1, SPRUCE_DOOR), count(-1, WATER_CAULDRON), count(-1, FARMLAND), count(-1, BELL)));
        // There is a bed for each tenant, and all of them lie inside the plain crossing.
        assertEquals(folk.size(), record.beds.stream().filter(box(BARE)::isInside).count());
        assertEquals(List.of(16L, 16L, 2L, 2L), List.of(count(FOUNTAIN, MYCELIUM), count(FOUNTAIN, PODZOL),
                count(PRISON, BARREL), count(PRISON, CHEST)));
        assertTrue(count(BARE, s -> s.getBlock() instanceof CarpetBlock) > 0 && count(BARE, s -> s.getBlock() instanceof FlowerPotBlock) > 0);
        assertTrue(count(LIBRARY, s -> s.is(CANDLE) && s.getValue(CandleBlock.LIT)) > 0);
        Predicate<BlockState> job = s -> s.is(LECTERN) || s.is(BREWING_STAND) || s.is(CARTOGRAPHY_TABLE) || s.is(STONECUTTER);
        // There is one workstation per tenant across the plain crossing and the library.
        assertEquals(folk.size(), count(BARE, job) + count(LIBRARY, job));

        // With the iron door put back, a further check leaves it iron: the library is furnished
        // once, not on every check.
        level.setBlock(DOOR, IRON_DOOR.defaultBlockState(), 2);
        check();
        assertTrue(level.getBlockState(DOOR).is(IRON_DOOR));
    }
}
