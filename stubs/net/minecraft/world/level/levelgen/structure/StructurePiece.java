/*
 * Stand-in for Minecraft's StructurePiece: one piece of a structure with its type, box and
 * orientation. The stand-in generates no terrain: the host lays pieces out.
 */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

/** A structure piece. */
public class StructurePiece {
    private final StructurePieceType type;
    private final int genDepth;
    protected BoundingBox boundingBox;
    @Nullable
    private Direction orientation;

    /** A piece of a type with a box. */
    public StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    /** @return the piece type */
    public StructurePieceType getType() {
        return type;
    }

    /** @return the piece's box */
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** @return the way the piece faces, or null */
    @Nullable
    public Direction getOrientation() {
        return orientation;
    }

    /** Sets the way the piece faces. */
    public void setOrientation(@Nullable Direction orientation) {
        this.orientation = orientation;
    }

    /** @return the piece saved as a tag */
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", type.id());
        tag.putInt("GD", genDepth);
        tag.putInt("O", orientation == null ? -1 : orientation.ordinal());
        addAdditionalSaveData(context, tag);
        return tag;
    }

    /** Adds the piece's own data to its tag. */
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
    }
}
