/*
 * Stand-in for Minecraft's TemplateStructurePiece: a piece placed from a named template with
 * rotation and mirror at a template position; its box follows from the template's size.
 */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** A template piece. */
public class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected final StructurePlaceSettings placeSettings;
    protected final BlockPos templatePosition;

    /** A piece of the named template of the given size, placed at templatePosition. */
    public TemplateStructurePiece(StructurePieceType type, int genDepth, String templateName, Vec3i size,
                                  StructurePlaceSettings placeSettings, BlockPos templatePosition) {
        super(type, genDepth, BoundingBox.fromCorners(
                StructureTemplate.calculateRelativePosition(placeSettings, BlockPos.ZERO).offset(templatePosition),
                StructureTemplate.calculateRelativePosition(placeSettings,
                        new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1)).offset(templatePosition)));
        this.templateName = templateName;
        this.placeSettings = placeSettings;
        this.templatePosition = templatePosition;
    }

    /** @return how the template is placed */
    public StructurePlaceSettings placeSettings() {
        return placeSettings;
    }

    /** @return where the template's origin lies */
    public BlockPos templatePosition() {
        return templatePosition;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("TPX", templatePosition.getX());
        tag.putInt("TPY", templatePosition.getY());
        tag.putInt("TPZ", templatePosition.getZ());
        tag.putString("Template", templateName);
    }
}
