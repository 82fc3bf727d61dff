/*
 * Tests the site lifecycle through the mod's event handlers, as the host fires them: sites found
 * and moved into, saved and loaded back, the friendly advancement, and the branches the lifecycle
 * rests on.
 */
package com.garnorio.newtenants.site;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnorio.newtenants.Worlds;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SitesTest {
    /**
     * An 11 by 7 by 11 box from the origin, all inside chunk (0, 0), the chunk the hostile test
     * unloads.
     */
    private static final BoundingBox PORTAL = new BoundingBox(0, 64, 0, 10, 70, 10);

    /** Lays out a ruined portal platform (with its floor when floored) and returns its key. */
    private static long portal(ServerLevel level, boolean floored) {
        // The y 64 layer of PORTAL; without it the portal offers nothing to stand on, as
        // anEmptyCastIsTriedAgainOnALaterCheck relies on.
        if (floored) Worlds.fill(level, new BoundingBox(0, 64, 0, 10, 64, 10), Blocks.STONE);
        StructureStart start = Worlds.start(level, BuiltinStructures.RUINED_PORTAL_STANDARD,
                new StructurePiece(StructurePieceType.RUINED_PORTAL, 0, PORTAL));
        // The key is the start's chunk, taken from the first piece's min x and z (0, 0), so chunk
        // (0, 0).
        return start.getChunkPos().toLong();
    }

    private static List<ZombifiedPiglin> piglins(ServerLevel level) {
        return level.getEntitiesOfClass(ZombifiedPiglin.class, AABB.of(PORTAL), mob -> true);
    }

    @Test
    void aLoadedStructureBecomesASiteThatIsMovedIntoOnTheFirstCheck() {
        ServerLevel level = Worlds.modded();
        long key = portal(level, true);
        Worlds.load(level, PORTAL);
        // Loading alone has made a record for the start, but nobody has moved in yet.
        SiteRecord record = SiteState.get(level).get(key);
        assertFalse(record.movedIn);

        // 20 ticks are one check.
        Worlds.tick(level, 20);

        assertTrue(record.movedIn);
        // The leader is the first tenant recorded.
        assertEquals(record.tenants.get(0), record.leader);
        for (UUID tenant : record.tenants) {
            assertTrue(level.getEntity(tenant).isAlive());
        }
    }

    @Test
    void everyRecordFieldComesBackOnASecondLevelSharingTheStorage() {
        ServerLevel level = Worlds.modded();
        Worlds.load(level, PORTAL);
        // Key 7 has no start behind it; the record is made directly and every field below gets a
        // non-default value, so a field lost on save shows as a mismatch.
        SiteRecord saved = SiteState.get(level).create(7L, Variant.FRIENDLY);
        saved.movedIn = true;
        saved.resolved = true;
        saved.leader = UUID.randomUUID();
        saved.tenants.add(saved.leader);
        saved.addCompanion(UUID.randomUUID());
        saved.furnishedPieces.add(3);
        saved.litPieces.add(4);
        saved.beds.add(new BlockPos(1, 65, 2));
        saved.lights.add(new BlockPos(-3, 66, 5));
        saved.changes.set(level, new BlockPos(2, 65, 2), Blocks.GLOWSTONE.defaultBlockState());
        saved.lastDawn = 5;
        saved.lootChests = true;

        // A second level on the same server and the reopened storage reads what the first one
        // saved.
        ServerLevel again = new ServerLevel(level.getServer(), level.getDataStorage().reopen());
        Worlds.load(again, PORTAL);
        SiteRecord loaded = SiteState.get(again).get(7L);

        // One assertion compares all twelve fields in the same order in both lists.
        assertEquals(List.of(Variant.FRIENDLY, true, true, saved.leader, saved.tenants, saved.companions,
                        saved.furnishedPieces, saved.litPieces, saved.beds, saved.lights, 5L, true),
                List.of(loaded.variant, loaded.movedIn, loaded.resolved, loaded.leader, loaded.tenants,
                        loaded.companions, loaded.furnishedPieces, loaded.litPieces, loaded.beds, loaded.lights,
                        loaded.lastDawn, loaded.lootChests));
        // Only the position in changes is checked after the reload.
        assertTrue(loaded.changes.contains(new BlockPos(2, 65, 2)));
    }

    @Test
    void aPlayerInsideAFriendlySiteEarnsTheAdvancementAndOneOutsideDoesNot() {
        ServerLevel level = Worlds.modded();
        BoundingBox hut = new BoundingBox(0, 64, 0, 6, 70, 8);
        // The shell starts at y 65, leaving the piece's y 64 layer untouched; the inside player at
        // (4, 66, 6) is within the hut, the outside one at z 30 is well past its max z of 8.
        Worlds.hollow(level, new BoundingBox(0, 65, 0, 6, 70, 8), Blocks.SPRUCE_PLANKS);
        StructureStart start = Worlds.start(level, BuiltinStructures.SWAMP_HUT,
                new StructurePiece(StructurePieceType.SWAMPLAND_HUT, 0, hut));
        SiteState.get(level).create(start.getChunkPos().toLong(), Variant.FRIENDLY);
        ServerPlayer inside = new ServerPlayer(level.getServer(), level, "inside");
        inside.setPos(4, 66, 6);
        ServerPlayer outside = new ServerPlayer(level.getServer(), level, "outside");
        outside.setPos(5, 65, 30);
        level.addFreshEntity(inside);
        level.addFreshEntity(outside);
        Worlds.load(level, hut);

        // 40 ticks are two checks.
        Worlds.tick(level, 40);

        var advancement = level.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("new_tenants", "friendly_site"));
        assertTrue(inside.getAdvancements().getOrStartProgress(advancement).isDone());
        assertFalse(outside.getAdvancements().getOrStartProgress(advancement).isDone());
    }

    @Test
    void aStructureWithoutItsStorysFocusMakesNoSite() {
        ServerLevel level = Worlds.modded();
        BoundingBox hall = new BoundingBox(0, 64, 0, 10, 70, 10);
        StructureStart start = Worlds.start(level, BuiltinStructures.STRONGHOLD,
                Worlds.room(level, StructurePieceType.STRONGHOLD_PRISON_HALL, hall, Blocks.STONE_BRICKS));
        Worlds.load(level, hall);

        Worlds.tick(level, 40);

        assertFalse(SiteState.get(level).get(start.getChunkPos().toLong()).movedIn);
        // A null entity to exclude means every entity in the hall is counted.
        assertTrue(level.getEntities(null, AABB.of(hall)).isEmpty());
    }

    @Test
    void anEmptyCastIsTriedAgainOnALaterCheck() {
        ServerLevel level = Worlds.modded();
        // Unfloored, so the first check finds no place for the cast.
        long key = portal(level, false);
        SiteState.get(level).create(key, Variant.HOSTILE);
        Worlds.load(level, PORTAL);
        Worlds.tick(level, 20);
        assertFalse(SiteState.get(level).get(key).movedIn);

        // Laying the floor afterwards must be enough for the next check to move three piglins in.
        Worlds.fill(level, new BoundingBox(0, 64, 0, 10, 64, 10), Blocks.STONE);
        Worlds.tick(level, 20);

        assertTrue(SiteState.get(level).get(key).movedIn);
        assertEquals(3, piglins(level).size());
    }

    @Test
    void aHostileSiteWithAllTenantsGoneIsResolvedAndNeverToppedUp() {
        ServerLevel level = Worlds.modded();
        long key = portal(level, true);
        SiteState.get(level).create(key, Variant.HOSTILE);
        Worlds.load(level, PORTAL);
        Worlds.tick(level, 20);
        // Every piglin dies after move-in; the next check sees all tenants gone.
        piglins(level).forEach(piglin -> piglin.kill(level));

        Worlds.tick(level, 20);
        // Unloading and reloading chunk (0, 0), then another check, gives a return visit that must
        // spawn no piglin and leave the leader's entity absent.
        level.unloadChunk(0, 0);
        Worlds.load(level, PORTAL);
        Worlds.tick(level, 20);

        assertTrue(SiteState.get(level).get(key).resolved);
        assertTrue(piglins(level).isEmpty());
        assertNull(level.getEntity(SiteState.get(level).get(key).leader));
    }
}
