/*
 * The stronghold's story run through the mod on a laid-out stronghold: the hostile garrison with its
 * top-up and resolution, the friendly move-in with its housing, and the rules they rest on.
 */
package com.garnorio.newtenants.story;

import static net.minecraft.world.level.block.Blocks.*;
import static net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.site.*;
import com.garnorio.newtenants.tenant.TenantNames;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.*;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class StrongholdTest {
    /** The library's iron door, in the wall it shares with the portal room. */
    private static final BlockPos DOOR = new BlockPos(6, 41, 1);
    private final ServerLevel level = Worlds.modded();
    private final List<StructurePiece> pieces = new ArrayList<>();
    private StructureStart start;
    private SiteRecord record;

    /**
     * Lays out, in base-36 digits, stone-brick pieces "x z+16 spans" at y 40 (portal room, corridor, fountain crossing,
     * prison hall, bare crossing, library on the edge of chunk x -1), each followed by blocks "piece localFrom localTo
     * block": portal frames, lava and spawner, fountain, bars, shelves, iron doors and the gaps they open.
     */
    private void stronghold(boolean library) {
        var types = List.of(STRONGHOLD_PORTAL_ROOM, STRONGHOLD_STRAIGHT, STRONGHOLD_ROOM_CROSSING, STRONGHOLD_PRISON_HALL,
                STRONGHOLD_ROOM_CROSSING, STRONGHOLD_LIBRARY);
        var states = new ArrayList<>(Stream.of(STONE_BRICKS, END_PORTAL_FRAME, AIR, LAVA, SPAWNER, WATER, IRON_BARS, BOOKSHELF,
                IRON_DOOR).map(Block::defaultBlockState).toList());
        states.add(states.get(8).setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        for (String row : ("11b8g 031871c0 032972b1 042862c1 042962b2 041961b3 01111133 09119133 05165164 c4755 10120128 "
                + "10220229 0a1aa2a2 j1b7b 25155350 25455455 20150158 20250259 16126222 jc95b 34114396 35157350 34184188 "
                + "34284289 34144148 34244249 enb7b 471a71a8 472a72a9 32102202 0hebf 5313a337 5317a377 531ba3b7 561e61e8 "
                + "562e62e9 05105202").split(" ")) {
            int[] v = row.chars().map(c -> Character.digit(c, 36)).toArray();
            if (v.length == 5 && (library || pieces.size() < 5)) {
                pieces.add(Worlds.room(level, types.get(pieces.size()),
                        new BoundingBox(v[0], 40, v[1] - 16, v[0] + v[2] - 1, 39 + v[3], v[1] + v[4] - 17), STONE_BRICKS));
            } else if (v.length == 8 && v[0] < pieces.size()) {
                StructurePiece p = pieces.get(v[0]);
                BlockPos.betweenClosed(BoundingBox.fromCorners(StructurePieces.local(p, v[1], v[2], v[3]),
                        StructurePieces.local(p, v[4], v[5], v[6]))).forEach(pos -> level.setBlock(pos, states.get(v[7]), 2));
            }
        }
        start = Worlds.start(level, BuiltinStructures.STRONGHOLD, pieces.toArray(StructurePiece[]::new));
    }

    /** Piece i's box, or the whole start's for -1. */
    private BoundingBox box(int i) {
        return i < 0 ? start.getBoundingBox() : pieces.get(i).getBoundingBox();
    }

    private long count(int i, Predicate<BlockState> p) {
        return BlockPos.betweenClosedStream(box(i)).map(level::getBlockState).filter(p).count();
    }

    /** Puts an eye into n empty frames and runs a check. */
    private void eyes(int n) {
        for (BlockPos pos : BlockPos.betweenClosed(box(0))) {
            if (level.getBlockState(pos).equals(END_PORTAL_FRAME.defaultBlockState()) && n-- > 0) {
                level.setBlock(pos, END_PORTAL_FRAME.defaultBlockState().setValue(EndPortalFrameBlock.HAS_EYE, true), 2);
            }
        }
        Worlds.tick(level, 20);
    }

    /** Loads the stronghold, its start chunk (0, -1) again, and runs a check; that chunk rolls friendly. */
    private void check() {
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
        boolean guarded = record.variant == Variant.HOSTILE && box(0).isInside(castellan.blockPosition()) && garrison.size() >= 6
                && garrison.size() <= 10 && garrison.stream().allMatch(z -> level.getBlockState(z.blockPosition().below())
                .is(STONE_BRICKS) && (z == castellan || z.getCustomName().getString().equals("Stronghold Guardian")));
        assertEquals(List.of(true, "Castellan " + TenantNames.pick(start.getChunkPos().toLong(), 0), Items.IRON_SWORD, Items.AIR,
                Items.IRON_BOOTS, Items.IRON_LEGGINGS, Items.IRON_CHESTPLATE, Items.IRON_HELMET), Stream.concat(Stream.of(guarded,
                castellan.getCustomName().getString()), Stream.of(EquipmentSlot.values()).limit(6)
                .map(slot -> castellan.getItemBySlot(slot).getItem())).toList());
        garrison.get(1).kill(level);
        garrison.get(2).kill(level);
        eyes(11);
        check();
        assertEquals(garrison.size(), garrison().size());
        eyes(1);
        garrison.get(3).kill(level);
        check();
        assertTrue(record.resolved && garrison().size() == garrison.size() - 1);
    }

    @Test
    void aFriendlyStrongholdIsMovedIntoAndHousedAndAPieceLoadingLaterIsFurnishedOnALaterCheckOnce() {
        stronghold(true);
        check();
        Block pending = level.getBlockState(DOOR).getBlock();
        Worlds.load(level, box(5).inflatedBy(1));
        Worlds.tick(level, 20);
        List<Villager> folk = record.tenants.stream().map(id -> (Villager) level.getEntity(id)).toList();
        VillagerData librarian = folk.get(0).getVillagerData();
        Predicate<BlockState> job = s -> Set.of(LECTERN, BREWING_STAND, CARTOGRAPHY_TABLE, STONECUTTER).contains(s.getBlock());
        assertEquals(List.of(TenantNames.pick(start.getChunkPos().toLong(), 0), 5, true, true, IRON_DOOR, (long) folk.size(),
                (long) folk.size(), "0 0 0 12 1 14 1 16 16 2 2", true), List.of(folk.get(0).getCustomName().getString(),
                librarian.level(), librarian.profession().is(VillagerProfession.LIBRARIAN) && box(5).isInside(folk.get(0)
                .blockPosition()), folk.size() >= 5 && folk.size() <= 8 && folk.stream().allMatch(v -> v.getVillagerData().level() >= 3
                && v.getOffers().size() == 2 * v.getVillagerData().level()), pending, record.beds.stream().filter(box(4)::isInside)
                .count(), count(4, job) + count(5, job), Stream.of(IRON_DOOR, IRON_BARS, LAVA, SPRUCE_DOOR, BELL, FARMLAND,
                WATER_CAULDRON, MYCELIUM, PODZOL, BARREL, CHEST).map(b -> "" + count(-1, s -> s.is(b))).collect(Collectors.joining(" ")),
                count(4, s -> s.getBlock() instanceof CarpetBlock) * count(4, s -> s.getBlock() instanceof FlowerPotBlock)
                * count(5, s -> s.is(CANDLE) && s.getValue(CandleBlock.LIT)) > 0));
        level.setBlock(DOOR, IRON_DOOR.defaultBlockState(), 2);
        check();
        assertTrue(level.getBlockState(DOOR).is(IRON_DOOR));
    }
}
