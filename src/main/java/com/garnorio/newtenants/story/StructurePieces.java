/*
 * Reads a structure start's pieces for the stories: the box of the first piece of a type, every
 * piece's box, the largest piece, and the index of the largest piece that passes a test. local
 * turns a piece-local cell into world coordinates by the piece's orientation, the way vanilla
 * pieces place their own blocks, so a story can name a spot inside a piece as the piece sees it.
 */
package com.garnorio.newtenants.story;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

/**
 * Piece lookups over a structure start.
 */
final class StructurePieces {

    private StructurePieces() {
    }

    /**
     * The box of the first piece of the given type, or {@code null} when the start has none.
     */
    @Nullable
    static BoundingBox firstOf(StructureStart start, StructurePieceType type) {
        for (StructurePiece piece : start.getPieces()) {
            if (piece.getType() == type) {
                return piece.getBoundingBox();
            }
        }
        return null;
    }

    /**
     * Every piece's box, in piece order.
     */
    static List<BoundingBox> boxes(StructureStart start) {
        List<BoundingBox> boxes = new ArrayList<>();
        for (StructurePiece piece : start.getPieces()) {
            boxes.add(piece.getBoundingBox());
        }
        return boxes;
    }

    /**
     * The box of the piece with the most volume, or {@code null} when the start has no pieces.
     */
    @Nullable
    static BoundingBox largest(StructureStart start) {
        int index = largestIndex(start, i -> true);
        return index < 0 ? null : start.getPieces().get(index).getBoundingBox();
    }

    /**
     * The index of the piece with the most volume among those whose index passes {@code filter};
     * the first one wins a tie, and -1 means none passes.
     */
    static int largestIndex(StructureStart start, IntPredicate filter) {
        List<StructurePiece> pieces = start.getPieces();
        int best = -1;
        long bestVolume = -1;
        for (int i = 0; i < pieces.size(); i++) {
            if (!filter.test(i)) {
                continue;
            }
            long volume = volume(pieces.get(i).getBoundingBox());
            if (volume > bestVolume) {
                best = i;
                bestVolume = volume;
            }
        }
        return best;
    }

    /**
     * The world position of the piece-local cell (x, y, z). x runs along the piece's width and z
     * along its depth away from its entrance: facing north or without orientation, (minX + x,
     * minY + y, maxZ - z); south, (minX + x, minY + y, minZ + z); west, (maxX - z, minY + y,
     * minZ + x); east, (minX + z, minY + y, minZ + x).
     */
    static BlockPos local(StructurePiece piece, int x, int y, int z) {
        BoundingBox box = piece.getBoundingBox();
        Direction orientation = piece.getOrientation();
        int worldY = box.minY() + y;
        if (orientation == null) {
            return new BlockPos(box.minX() + x, worldY, box.maxZ() - z);
        }
        return switch (orientation) {
            case SOUTH -> new BlockPos(box.minX() + x, worldY, box.minZ() + z);
            case WEST -> new BlockPos(box.maxX() - z, worldY, box.minZ() + x);
            case EAST -> new BlockPos(box.minX() + z, worldY, box.minZ() + x);
            default -> new BlockPos(box.minX() + x, worldY, box.maxZ() - z);
        };
    }

    /** The number of cells in a box. */
    private static long volume(BoundingBox box) {
        return (long) box.getXSpan() * box.getYSpan() * box.getZSpan();
    }
}
