/*
 * Stand-in for Minecraft's ChunkAccess: a chunk with the structure starts generated in it.
 */
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A chunk. */
public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();

    /** The chunk at pos. */
    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    /** @return the chunk's position */
    public ChunkPos getPos() {
        return pos;
    }

    /** @return the structure starts in this chunk */
    public Map<Structure, StructureStart> getAllStarts() {
        return starts;
    }

    /** Records a structure start in this chunk. */
    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }
}
