/*
 * Stand-in for Minecraft's Vec3i: an immutable integer vector with the distance helpers the project
 * calls.
 */
package net.minecraft.core;

/** Three integer coordinates. */
public class Vec3i {
    /** The zero vector. */
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    protected int x;
    protected int y;
    protected int z;

    /** A vector at x, y, z. */
    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** @return the x coordinate */
    public int getX() {
        return x;
    }

    /** @return the y coordinate */
    public int getY() {
        return y;
    }

    /** @return the z coordinate */
    public int getZ() {
        return z;
    }

    /** @return the sum of the coordinate differences to another vector */
    public int distManhattan(Vec3i other) {
        return Math.abs(other.getX() - x) + Math.abs(other.getY() - y) + Math.abs(other.getZ() - z);
    }

    /** @return the squared straight-line distance to another vector */
    public double distSqr(Vec3i other) {
        double dx = x - other.getX();
        double dy = y - other.getY();
        double dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /** @return whether the other vector lies strictly within the distance */
    public boolean closerThan(Vec3i other, double distance) {
        return distSqr(other) < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
