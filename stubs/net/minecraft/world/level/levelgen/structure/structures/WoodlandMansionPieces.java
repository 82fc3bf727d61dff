/*
 * Stand-in for Minecraft's WoodlandMansionPieces: the mansion's template piece, saved with its
 * template name, rotation and mirror.
 */
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;

/** Mansion pieces. */
public final class WoodlandMansionPieces {
    private WoodlandMansionPieces() {
    }

    /** One mansion room or hall. */
    public static class WoodlandMansionPiece extends TemplateStructurePiece {
        /** A piece of the named template and size at pos, turned and mirrored. */
        public WoodlandMansionPiece(String templateName, Vec3i size, BlockPos pos, Rotation rotation, Mirror mirror) {
            super(StructurePieceType.WOODLAND_MANSION_PIECE, 0, templateName, size,
                    new StructurePlaceSettings().setRotation(rotation).setMirror(mirror), pos);
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            super.addAdditionalSaveData(context, tag);
            tag.putString("Rot", placeSettings.getRotation().name());
            tag.putString("Mi", placeSettings.getMirror().name());
        }
    }
}
