/*
 * Stand-in for Minecraft's StructureStart: one generated structure, its chunk and its pieces; its box
 * is the union of the pieces' boxes.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

/** A generated structure. */
public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    /** A start of structure in chunkPos with its pieces. */
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    /** @return the structure kind */
    public Structure getStructure() {
        return structure;
    }

    /** @return the chunk the structure starts in */
    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    /** @return the pieces */
    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /** @return whether the start has any piece */
    public boolean isValid() {
        return !pieces.isEmpty();
    }

    /** @return the box around every piece */
    public BoundingBox getBoundingBox() {
        return BoundingBox.encapsulatingBoxes(pieces.stream().map(StructurePiece::getBoundingBox).toList())
                .orElseThrow(() -> new IllegalStateException("Unable to get bounds for an empty structure"));
    }
}
