/*
 * Stand-in for Minecraft's RandomSource: a seeded source of random numbers.
 */
package net.minecraft.util;

import java.util.Random;

/** Random numbers; the same seed gives the same sequence. */
public interface RandomSource {
    /** @return a source seeded with the given seed */
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt() {
                return random.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    /** @return a source with a random seed */
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    /** @return any int */
    int nextInt();

    /** @return an int from 0 to bound - 1 */
    int nextInt(int bound);

    /** @return any long */
    long nextLong();

    /** @return true or false at even odds */
    boolean nextBoolean();

    /** @return a float from 0 to 1 */
    float nextFloat();

    /** @return a double from 0 to 1 */
    double nextDouble();

    /** @return an int from min to max, both included */
    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    /** @return an int from min to max - 1 */
    default int nextInt(int min, int max) {
        return min + nextInt(max - min);
    }
}
