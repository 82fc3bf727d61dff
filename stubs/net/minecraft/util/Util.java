/*
 * Stand-in for Minecraft's Util: the list shuffle the project calls.
 */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Small helpers. */
public final class Util {
    private Util() {
    }

    /** @return the stream's elements in an order shuffled by the given source */
    public static <T> List<T> toShuffledList(Stream<T> stream, RandomSource random) {
        List<T> list = new ArrayList<>(stream.toList());
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            T swap = list.get(i);
            list.set(i, list.get(j));
            list.set(j, swap);
        }
        return list;
    }
}
