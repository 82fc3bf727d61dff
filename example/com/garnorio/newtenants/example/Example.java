/*
 * The example plays the host: it makes a stand-in server and level, lays out a swamp hut and a
 * ruined portal, constructs the mod, loads their chunks, ticks the level and prints each site the
 * mod found with its variant and its tenants' names, kinds and positions.
 */
package com.garnorio.newtenants.example;

import com.garnorio.newtenants.NewTenants;
import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import net.neoforged.bus.api.BusBuilder;

/** Runs the mod on the stand-in. */
public final class Example {
    private Example() {
    }

    /** Lays out the structures, runs two seconds of game and prints the sites. */
    public static void main(String[] args) {
        ServerLevel level = Worlds.level();
        BoundingBox hut = new BoundingBox(0, 64, 0, 6, 70, 8);
        Worlds.hollow(level, new BoundingBox(0, 65, 0, 6, 70, 8), Blocks.SPRUCE_PLANKS);
        Worlds.start(level, BuiltinStructures.SWAMP_HUT, new StructurePiece(StructurePieceType.SWAMPLAND_HUT, 0, hut));
        BoundingBox portal = new BoundingBox(48, 64, 48, 56, 70, 56);
        Worlds.fill(level, new BoundingBox(48, 64, 48, 56, 64, 56), Blocks.STONE);
        Worlds.start(level, BuiltinStructures.RUINED_PORTAL_STANDARD,
                new StructurePiece(StructurePieceType.RUINED_PORTAL, 0, portal));

        new NewTenants(BusBuilder.builder().build());
        Worlds.load(level, hut);
        Worlds.load(level, portal);
        for (int tick = 0; tick < 40; tick++) {
            level.tick(() -> true);
        }

        for (Map.Entry<Long, SiteRecord> site : SiteState.get(level).records().entrySet()) {
            SiteRecord record = site.getValue();
            long key = site.getKey();
            System.out.printf("site at chunk %s: %s, %d lantern(s)%n", new ChunkPos((int) key, (int) (key >> 32)),
                    record.variant, record.lights.size());
            for (UUID id : record.tenants) {
                Entity tenant = level.getEntity(id);
                System.out.printf("  %s, a %s at %s%n", tenant.getCustomName().getString(),
                        tenant.getClass().getSimpleName(), tenant.blockPosition());
            }
        }
    }
}
