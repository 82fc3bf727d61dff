/*
 * The base of the stories that spread a cast over a structure's pieces. rollCount draws a number
 * from the site's own random source, so one site rolls the same number every time it asks with
 * the same salt. spawnResidents turns a list of spots into villagers: professions taken in turn
 * from a list, a trade level in a range, and a name counted on from the site's name.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantNames;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

/**
 * A story whose cast is spread over the pieces of its structure.
 */
abstract class BoxStory implements TenantStory {

    /** Mixed with a resident's number to seed its trade level. */
    private static final long LEVEL_SALT = 0x2545F4914F6CDD1DL;

    /**
     * A count between {@code min} and {@code max} inclusive, the same for the same site and salt.
     */
    protected int rollCount(Site site, long salt, int min, int max) {
        return site.random(salt).nextIntBetweenInclusive(min, max);
    }

    /**
     * Spawns one villager per spot into {@code tenants}. Resident {@code i} takes profession
     * {@code professions[(first + i) % size]}, a level from {@code minLevel} to {@code maxLevel}
     * that repeats for the same site, and the name {@code TenantNames.pick(key, first + i)}. A
     * villager that cannot be created at its spot is left out.
     *
     * @param first the number of the first resident, which is also where the names start
     */
    protected void spawnResidents(List<Mob> tenants, Site site, List<BlockPos> spots,
                                  List<ResourceKey<VillagerProfession>> professions, int first,
                                  int minLevel, int maxLevel) {
        for (int i = 0; i < spots.size(); i++) {
            int number = first + i;
            ResourceKey<VillagerProfession> profession = professions.get(number % professions.size());
            int level = rollCount(site, LEVEL_SALT ^ number, minLevel, maxLevel);
            Component name = Component.literal(TenantNames.pick(site.key(), number));
            TenantFactory.spawnInto(tenants, site,
                    TenantFactory.createVillager(site, spots.get(i), profession, level, name));
        }
    }
}
