/*
 * Stand-in for Minecraft's Direction: the six block faces with their steps, opposites, turns and the
 * horizontal plane.
 */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/** A block face direction. */
public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** @return the x step */
    public int getStepX() {
        return stepX;
    }

    /** @return the y step */
    public int getStepY() {
        return stepY;
    }

    /** @return the z step */
    public int getStepZ() {
        return stepZ;
    }

    /** @return the direction facing the other way */
    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** @return the horizontal direction a quarter turn clockwise seen from above */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** @return the axis this direction lies on */
    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    /** The three axes. */
    public enum Axis {
        X, Y, Z
    }

    /** The horizontal plane of directions. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }

    }
}
