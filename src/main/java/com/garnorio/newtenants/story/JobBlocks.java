/*
 * Gives each villager tenant the job block of its profession: a lectern for the librarian, a
 * brewing stand for the cleric, a cartography table for the cartographer, a stonecutter for the
 * mason, a loom for the shepherd and a composter for the farmer. The story's rooms take turns:
 * each job block goes on a wall spot of the next room that has one, starting over at the first
 * room when every room has had a turn; the spare rooms, in order, take only a block no room has a
 * spot for.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Util;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Job blocks for the villager tenants.
 */
final class JobBlocks {

    /** Mixed with a room's turn to shuffle its wall spots. */
    private static final long JOB_SALT = 0x3C6EF372FE94F82BL;

    /** Each profession's job block. */
    private static final List<Job> JOBS = List.of(
            new Job(VillagerProfession.LIBRARIAN, Blocks.LECTERN),
            new Job(VillagerProfession.CLERIC, Blocks.BREWING_STAND),
            new Job(VillagerProfession.CARTOGRAPHER, Blocks.CARTOGRAPHY_TABLE),
            new Job(VillagerProfession.MASON, Blocks.STONECUTTER),
            new Job(VillagerProfession.SHEPHERD, Blocks.LOOM),
            new Job(VillagerProfession.FARMER, Blocks.COMPOSTER));

    private JobBlocks() {
    }

    /**
     * Places the job blocks in the given rooms only.
     */
    static void place(Site site, SiteRecord record, List<BoundingBox> rooms) {
        place(site, record, rooms, List.of());
    }

    /**
     * Places one job block per villager tenant whose profession has one, in tenant order, each on
     * a wall spot of the next room that has a free one; when no room has, on the first spare room
     * that has. A tenant whose block finds no room gets none.
     */
    static void place(Site site, SiteRecord record, List<BoundingBox> rooms, List<BoundingBox> spareRooms) {
        ServerLevel world = site.world();
        List<BoundingBox> order = new ArrayList<>(rooms);
        order.addAll(spareRooms);
        if (order.isEmpty()) {
            return;
        }
        int next = 0;
        for (UUID tenant : record.tenants) {
            if (!(world.getEntity(tenant) instanceof Villager villager)) {
                continue;
            }
            Block block = jobBlock(villager.getVillagerData().profession());
            if (block == null) {
                continue;
            }
            // Every room gets one turn per job block at most; the spare rooms come after all rooms.
            for (int turn = 0; turn < order.size(); turn++) {
                int room = turn < rooms.size() ? (next + turn) % rooms.size() : turn;
                if (placeIn(site, record, order.get(room), block, room)) {
                    next = room + 1;
                    break;
                }
            }
        }
    }

    /**
     * Sets the block on a wall spot of the room, shuffled by the room's place in the order.
     *
     * @return whether the block was placed
     */
    private static boolean placeIn(Site site, SiteRecord record, BoundingBox room, Block block, int turn) {
        ServerLevel world = site.world();
        if (!Interior.isLoaded(world, room)) {
            return false;
        }
        // A spot with an entity in its block, a painting's board or a tenant, is skipped.
        List<Inhabited.WallSpot> spots = Util.toShuffledList(Inhabited.wallSpots(site, record, room).stream()
                .filter(spot -> world.getEntities(null, new AABB(spot.pos())).isEmpty()), site.random(JOB_SALT ^ turn));
        if (spots.isEmpty()) {
            return false;
        }
        record.changes.set(world, spots.get(0).pos(), block.defaultBlockState());
        return true;
    }

    /** The job block of a profession, or {@code null} when it has none here. */
    @Nullable
    private static Block jobBlock(Holder<VillagerProfession> profession) {
        for (Job job : JOBS) {
            if (profession.is(job.profession())) {
                return job.block();
            }
        }
        return null;
    }

    /**
     * A profession and its job block.
     */
    private record Job(ResourceKey<VillagerProfession> profession, Block block) {
    }
}
