/*
 * Names the tenants and their pets from two fixed lists. The site key picks where in a list a
 * site starts, and the index counts on from there, so the same key and index always give the
 * same name and neighbouring indices give different ones. Index 0 is the site's own name, which
 * is why the stories count their stragglers and residents from 1.
 */
package com.garnorio.newtenants.tenant;

import java.util.List;

/**
 * Repeatable names for tenants and pets.
 */
public final class TenantNames {

    /** Names for people. */
    private static final List<String> NAMES = List.of(
            "Alder", "Brenna", "Corwin", "Dalia", "Edric", "Fenna", "Garrick", "Hester",
            "Ivo", "Jessa", "Kendric", "Linnea", "Marten", "Nessa", "Oswin", "Perrin");

    /** Names for pets. */
    private static final List<String> PETS = List.of(
            "Biscuit", "Clover", "Dusty", "Fig", "Ginger", "Juniper", "Marble", "Mittens",
            "Nutmeg", "Pepper", "Pip", "Smudge", "Soot", "Tansy", "Toffee", "Whiskers");

    /** Odd multiplier that spreads neighbouring keys over the lists. */
    private static final long MIX = 0x9E3779B97F4A7C15L;

    private TenantNames() {
    }

    /**
     * The name at {@code i} for the site with {@code key}.
     */
    public static String pick(long key, int i) {
        return pick(NAMES, key, i);
    }

    /**
     * The pet name at {@code i} for the site with {@code key}.
     */
    public static String pickPet(long key, int i) {
        return pick(PETS, key, i);
    }

    /**
     * The entry {@code i} places after the key's start in the list, wrapping around; indices a
     * list's length apart share a name.
     */
    private static String pick(List<String> names, long key, int i) {
        long mixed = key * MIX;
        // The high bits are the best mixed; floorMod keeps negative values in range.
        long start = Math.floorMod(mixed >>> 32, names.size());
        return names.get(Math.floorMod(start + i, names.size()));
    }
}
