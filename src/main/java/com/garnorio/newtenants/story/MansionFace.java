/*
 * Repaints the wool illager face built into certain woodland mansion templates with villager
 * colours. The face is a five-by-seven grid of letters, read bottom row first, plus a two-block
 * nose that sticks out one block toward the direction the face looks. Each letter maps to a role
 * holding the block expected in the template and its replacement. Grid cells are template-local
 * offsets from the face's origin, turned into world positions with the piece's own placement
 * settings. A block is replaced only when it is loaded and still the expected illager block, and
 * the change goes through the record's change log.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.Interior;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/// Repaints the wool illager faces found in some mansion templates into villager colours.
final class MansionFace {
    /// Left to right, bottom up: five wide, seven tall. The nose sticks out of the middle column.
    private static final String[] ROWS_FROM_BOTTOM = {"SSSSS", "SSSSS", "WISIW", "BBBBB", "SSSSS", "SSSSS", "SSSSS"};
    /**
     * Column index within a row string, so the nose sits under the middle of the five columns.
     */
    private static final int NOSE_COLUMN = 2;
    /**
     * The nose covers the two lowest rows of the grid.
     */
    private static final int NOSE_HEIGHT = 2;

    /// The templates that carry a face, with the face's origin and the way it looks out.
    private static final List<Face> FACES = List.of(
            new Face("1x2_b5", new BlockPos(1, 1, 0), Direction.SOUTH),
            new Face("1x2_c_stairs", new BlockPos(1, 12, 0), Direction.SOUTH),
            new Face("1x2_d_stairs", new BlockPos(1, 12, 14), Direction.NORTH),
            new Face("2x2_a3", new BlockPos(5, 1, 8), Direction.NORTH));

    /**
     * Each role pairs the block a template places with the block that replaces it; roles whose two
     * blocks are the same are never touched.
     */
    private enum Role {
        SKIN(Blocks.LIGHT_GRAY_WOOL, Blocks.WHITE_TERRACOTTA),
        BROW(Blocks.GRAY_WOOL, Blocks.BLACK_WOOL),
        EYE(Blocks.WHITE_WOOL, Blocks.WHITE_WOOL),
        IRIS(Blocks.GREEN_WOOL, Blocks.GREEN_WOOL),
        NOSE(Blocks.BLACK_WOOL, Blocks.TERRACOTTA);

        private final Block illager;
        private final Block villager;

        Role(Block illager, Block villager) {
            this.illager = illager;
            this.villager = villager;
        }
    }

    /**
     * Origin is the template-local position of the face's bottom-left cell, and out is the
     * direction the nose sticks out.
     */
    private record Face(String template, BlockPos origin, Direction out) {
    }

    private MansionFace() {
    }

    /// Repaints every face this piece carries; a piece that carries none is left alone.
    static void recolor(ServerLevel world, SiteRecord record, TemplateStructurePiece piece, String template) {
        // More than one entry could match a template, and every matching face is repainted.
        for (Face face : FACES) {
            if (face.template().equals(template)) {
                recolor(world, record, piece, face);
            }
        }
    }

    private static void recolor(ServerLevel world, SiteRecord record, TemplateStructurePiece piece, Face face) {
        // Row is the height above the origin and column the step along x. Example: the "1x2_b5"
        // face, with origin (1,1,0), has its third row at y 3, running from x 1 to x 5.
        for (int row = 0; row < ROWS_FROM_BOTTOM.length; row++) {
            for (int column = 0; column < ROWS_FROM_BOTTOM[row].length(); column++) {
                swap(world, record, piece, face.origin().offset(column, row, 0),
                        role(ROWS_FROM_BOTTOM[row].charAt(column)));
            }
        }
        for (int row = 0; row < NOSE_HEIGHT; row++) {
            // Example: for origin (1,1,0) looking SOUTH, the nose blocks are at local (3,1,1) and
            // (3,2,1), one step past the grid in +z.
            swap(world, record, piece, face.origin().offset(NOSE_COLUMN, row, 0).relative(face.out()), Role.NOSE);
        }
    }

    private static void swap(ServerLevel world, SiteRecord record, TemplateStructurePiece piece,
            BlockPos local, Role role) {
        // Eyes and irises keep their wool, so only skin, brow and nose cells are ever changed.
        if (role.illager == role.villager) {
            return;
        }
        // Applies the piece's rotation and mirror to the local position, then moves it to the
        // template's world position.
        BlockPos pos = StructureTemplate.calculateRelativePosition(piece.placeSettings(), local)
                .offset(piece.templatePosition());
        // Unloaded positions and blocks that no longer hold the illager block are skipped. Running
        // this again, or over a block a player changed, does nothing.
        if (!Interior.isLoaded(world, pos) || !world.getBlockState(pos).is(role.illager)) {
            return;
        }
        record.changes.set(world, pos, role.villager.defaultBlockState());
    }

    private static Role role(char symbol) {
        return switch (symbol) {
            case 'B' -> Role.BROW;
            case 'W' -> Role.EYE;
            case 'I' -> Role.IRIS;
            // Every other letter, including 'S', counts as skin.
            default -> Role.SKIN;
        };
    }
}
