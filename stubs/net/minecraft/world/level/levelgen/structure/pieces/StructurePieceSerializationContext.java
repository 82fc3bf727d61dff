/*
 * Stand-in for Minecraft's StructurePieceSerializationContext: what a piece needs to save itself.
 */
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;

/** A save context. */
public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
    /** @return the context of a level */
    public static StructurePieceSerializationContext fromLevel(ServerLevel level) {
        return new StructurePieceSerializationContext(level.registryAccess());
    }
}
