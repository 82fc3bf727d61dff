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
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Builds test worlds. */
public final class Worlds {
    private Worlds() {
    }

    /** @return a new level on a new server and storage */
    public static ServerLevel level() {
        return new ServerLevel(new MinecraftServer(42L), new DimensionDataStorage());
    }

    /** @return a piece of the type whose box is laid out as a hollow room of the wall block */
    public static StructurePiece room(ServerLevel level, StructurePieceType type, BoundingBox box, Block wall) {
        StructurePiece piece = new StructurePiece(type, 0, box);
        piece.placeHollow(level, wall.defaultBlockState());
        return piece;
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
