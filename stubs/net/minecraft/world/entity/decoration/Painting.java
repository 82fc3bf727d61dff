/*
 * Stand-in for Minecraft's Painting: an entity hung on a wall. create gives it the largest motif
 * size that fits: every cell it covers free of anything to collide with, each with a sturdy face
 * behind it. As in the game, an even size is centred half a block up or along the wall, so a
 * painting three or four high hung at head height reaches down to the feet row. It faces away
 * from the wall, and its box is a thin board on the wall's face.
 */
package net.minecraft.world.entity.decoration;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/** A painting. */
public class Painting extends Entity {

    /** Motif sizes as width and height, largest area first. */
    private static final int[][] SIZES = {{4, 4}, {4, 3}, {3, 3}, {4, 2}, {3, 2}, {2, 2}, {2, 1}, {1, 2}, {1, 1}};

    private AABB board;

    /** A new painting of the given type. */
    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /**
     * A painting in cell {@code pos} facing {@code direction}, of the largest size that fits;
     * empty when none does. It is not yet added to the level.
     */
    public static Optional<Painting> create(Level level, BlockPos pos, Direction direction) {
        Painting painting = new Painting(EntityType.PAINTING, level);
        painting.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        Direction along = direction.getClockWise().getOpposite();
        for (int[] size : SIZES) {
            // An odd size reaches size / 2 either way; an even one a block less down and to one side.
            BoundingBox cells = BoundingBox.fromCorners(pos.relative(along, -((size[0] - 1) / 2)).below((size[1] - 1) / 2),
                    pos.relative(along, size[0] / 2).above(size[1] / 2));
            boolean fits = true;
            for (BlockPos cell : BlockPos.betweenClosed(cells)) {
                BlockPos wall = cell.relative(direction.getOpposite());
                fits &= !level.getBlockState(cell).getBlock().hasCollision()
                        && level.getBlockState(wall).isFaceSturdy(level, wall, direction);
            }
            if (fits) {
                AABB box = AABB.of(cells);
                double x = direction.getStepX() > 0 ? box.minX : box.maxX - 1 / 16.0;
                double z = direction.getStepZ() > 0 ? box.minZ : box.maxZ - 1 / 16.0;
                painting.board = direction.getStepX() != 0
                        ? new AABB(x, box.minY, box.minZ, x + 1 / 16.0, box.maxY, box.maxZ)
                        : new AABB(box.minX, box.minY, z, box.maxX, box.maxY, z + 1 / 16.0);
                return Optional.of(painting);
            }
        }
        return Optional.empty();
    }

    /** The thin board the painting takes up on its wall. */
    @Override
    public AABB getBoundingBox() {
        return board;
    }
}
