/*
 * Stand-in for Minecraft's Painting: an entity hung on a wall. create makes one only where the
 * cell is air and the block behind it offers a sturdy face toward it; the painting sits in the
 * middle of that cell, facing away from the wall.
 */
package net.minecraft.world.entity.decoration;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A painting. */
public class Painting extends Entity {

    private Direction direction = Direction.SOUTH;

    /** A new painting of the given type, facing south. */
    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /**
     * A painting in cell {@code pos} facing {@code direction}, hung on the block behind it; empty
     * when the cell is not air or that block has no sturdy face toward the cell. It is not yet
     * added to the level.
     */
    public static Optional<Painting> create(Level level, BlockPos pos, Direction direction) {
        BlockPos wall = pos.relative(direction.getOpposite());
        if (!level.getBlockState(pos).isAir() || !level.getBlockState(wall).isFaceSturdy(level, wall, direction)) {
            return Optional.empty();
        }
        Painting painting = new Painting(EntityType.PAINTING, level);
        painting.direction = direction;
        painting.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        return Optional.of(painting);
    }

    /** The cell the painting hangs in. */
    public BlockPos getPos() {
        return blockPosition();
    }
}
