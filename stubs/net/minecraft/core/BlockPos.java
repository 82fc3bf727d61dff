/*
 * Stand-in for Minecraft's BlockPos: an integer block position with neighbours, offsets, the packed
 * long form and the box and Manhattan iterations the project calls.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A block position. */
public class BlockPos extends Vec3i {
    /** The origin. */
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;
    private static final int Z_OFFSET = Y_BITS;
    private static final int X_OFFSET = Y_BITS + XZ_BITS;

    /** A position at x, y, z. */
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** @return the block holding the given point */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** @return the position packed into one long */
    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    /** @return x, y, z packed into one long */
    public static long asLong(int x, int y, int z) {
        return ((x & XZ_MASK) << X_OFFSET) | ((z & XZ_MASK) << Z_OFFSET) | (y & Y_MASK);
    }

    /** @return the position a packed long stands for */
    public static BlockPos of(long packed) {
        return new BlockPos(getX(packed), getY(packed), getZ(packed));
    }

    /** @return the x coordinate of a packed position */
    public static int getX(long packed) {
        return (int) (packed << (64 - X_OFFSET - XZ_BITS) >> (64 - XZ_BITS));
    }

    /** @return the y coordinate of a packed position */
    public static int getY(long packed) {
        return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
    }

    /** @return the z coordinate of a packed position */
    public static int getZ(long packed) {
        return (int) (packed << (64 - Z_OFFSET - XZ_BITS) >> (64 - XZ_BITS));
    }

    /** @return the packed neighbour of a packed position */
    public static long offset(long packed, Direction side) {
        return asLong(getX(packed) + side.getStepX(), getY(packed) + side.getStepY(), getZ(packed) + side.getStepZ());
    }

    /** @return this position moved by dx, dy, dz */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    /** @return this position moved by a vector */
    public BlockPos offset(Vec3i by) {
        return offset(by.getX(), by.getY(), by.getZ());
    }

    /** @return the block above */
    public BlockPos above() {
        return above(1);
    }

    /** @return the block n above */
    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    /** @return the block below */
    public BlockPos below() {
        return below(1);
    }

    /** @return the block n below */
    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    /** @return the block to the north */
    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    /** @return the block to the south */
    public BlockPos south() {
        return relative(Direction.SOUTH);
    }

    /** @return the block to the east */
    public BlockPos east() {
        return relative(Direction.EAST);
    }

    /** @return the block to the west */
    public BlockPos west() {
        return relative(Direction.WEST);
    }

    /** @return the neighbour on the given side */
    public BlockPos relative(Direction side) {
        return relative(side, 1);
    }

    /** @return the block n steps to the given side */
    public BlockPos relative(Direction side, int n) {
        return offset(side.getStepX() * n, side.getStepY() * n, side.getStepZ() * n);
    }

    /** @return an immutable copy */
    public BlockPos immutable() {
        return this;
    }

    /** @return a mutable copy */
    public MutableBlockPos mutable() {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    /** @return every position of the box, x fastest, then y, then z */
    public static Iterable<BlockPos> betweenClosed(BoundingBox box) {
        return betweenClosedStream(box)::iterator;
    }

    /** @return every position of the box as a stream */
    public static Stream<BlockPos> betweenClosedStream(BoundingBox box) {
        List<BlockPos> all = new ArrayList<>();
        for (int z = box.minZ(); z <= box.maxZ(); z++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int x = box.minX(); x <= box.maxX(); x++) {
                    all.add(new BlockPos(x, y, z));
                }
            }
        }
        return all.stream();
    }

    /** @return the positions within the box of the given reaches, nearest by Manhattan distance first */
    public static Iterable<BlockPos> withinManhattan(BlockPos centre, int reachX, int reachY, int reachZ) {
        List<BlockPos> all = new ArrayList<>();
        for (int dx = -reachX; dx <= reachX; dx++) {
            for (int dy = -reachY; dy <= reachY; dy++) {
                for (int dz = -reachZ; dz <= reachZ; dz++) {
                    all.add(centre.offset(dx, dy, dz));
                }
            }
        }
        all.sort(java.util.Comparator.comparingInt(pos -> pos.distManhattan(centre)));
        return all;
    }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        /** A mutable position at x, y, z. */
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** Moves one step to a side. */
        public MutableBlockPos move(Direction side) {
            x += side.getStepX();
            y += side.getStepY();
            z += side.getStepZ();
            return this;
        }

        /** Sets the coordinates. */
        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
