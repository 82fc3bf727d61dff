/*
 * Test helpers that play the host's world generation: a stand-in server and level, structure starts
 * of laid-out pieces, and chunk loading.
 */
package com.garnorio.newtenants;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.DimensionDataStorage;

import net.neoforged.bus.api.BusBuilder;

/** Builds test worlds. */
public final class Worlds {
    private static boolean started;

    private Worlds() {
    }

    /** @return a new level, with the mod constructed once for the whole test run as the loader does */
    public static ServerLevel modded() {
        if (!started) {
            started = true;
            new NewTenants(BusBuilder.builder().build());
        }
        return level();
    }

    /** Ticks the level n times. */
    public static void tick(ServerLevel level, int n) {
        for (int i = 0; i < n; i++) {
            level.tick(() -> true);
        }
    }

    /** @return a new level on a new server and storage */
    public static ServerLevel level() {
        return new ServerLevel(new MinecraftServer(42L), new DimensionDataStorage());
    }

    /** @return a piece of the type whose box is laid out as a hollow room of the wall block */
    public static StructurePiece room(ServerLevel level, StructurePieceType type, BoundingBox box, Block wall) {
        hollow(level, box, wall);
        return new StructurePiece(type, 0, box);
    }

    /** Lays out a box as a shell of the wall block (floor, walls, ceiling) with air inside. */
    public static void hollow(ServerLevel level, BoundingBox b, Block wall) {
        for (BlockPos pos : BlockPos.betweenClosed(b)) {
            boolean shell = pos.getX() == b.minX() || pos.getX() == b.maxX() || pos.getY() == b.minY()
                    || pos.getY() == b.maxY() || pos.getZ() == b.minZ() || pos.getZ() == b.maxZ();
            level.setBlock(pos, (shell ? wall : Blocks.AIR).defaultBlockState(), 2);
        }
    }

    /** Fills a box with one block. */
    public static void fill(ServerLevel level, BoundingBox box, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(box)) {
            level.setBlock(pos, block.defaultBlockState(), 2);
        }
    }

    /** @return a start of the structure with the pieces, placed in the first piece's chunk */
    public static StructureStart start(ServerLevel level, ResourceKey<Structure> key, StructurePiece... pieces) {
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOptional(key).orElseThrow();
        BoundingBox first = pieces[0].getBoundingBox();
        StructureStart start = new StructureStart(structure, new ChunkPos(new BlockPos(first.minX(), 0, first.minZ())), 0,
                List.of(pieces));
        level.placeStart(start);
        return start;
    }

    /** Loads every chunk the box touches. */
    public static void load(ServerLevel level, BoundingBox box) {
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                level.getChunk(cx, cz);
            }
        }
    }
}
