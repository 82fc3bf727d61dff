/*
 * A site as the running game sees it: the structure start in a level that a story has taken on,
 * the box the story focuses on, and the key and name that follow from the start's chunk. Sites
 * builds one whenever the start's chunk loads; what must last goes into the SiteRecord instead.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.story.TenantStory;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * One structure start that has become a site.
 *
 * @param world       the level the structure is in
 * @param structureId the structure's registry id, such as {@code minecraft:stronghold}
 * @param start       the structure start with its pieces
 * @param story       what happens at this site
 * @param box         the part of the structure the story focuses on
 * @param key         the start's chunk position as a long; identifies the site and its record
 * @param name        the site's name, the first name for the key
 */
public record Site(ServerLevel world, Identifier structureId, StructureStart start, TenantStory story,
                   BoundingBox box, long key, String name) {

    /** @return the whole structure's box, which holds every piece */
    public BoundingBox bounds() {
        return start.getBoundingBox();
    }

    /**
     * A random source that always rolls the same for this site and salt.
     *
     * @param salt tells apart the rolls made for one site
     */
    public RandomSource random(long salt) {
        return RandomSource.create(seed(key, salt));
    }

    /**
     * Mixes a site key and a salt into a seed, so neighbouring keys or salts give unrelated rolls.
     */
    static long seed(long key, long salt) {
        // The splitmix64 finalizer: every input bit reaches every output bit.
        long z = key * 0x9E3779B97F4A7C15L + salt;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
