/*
 * Stand-in for Minecraft's VillagerData: a villager's type, profession and trade level, with the
 * experience each level starts at.
 */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/**
 * What a villager is.
 *
 * @param type where it comes from
 * @param profession its trade
 * @param level its trade level, 1 (novice) to 5 (master)
 */
public record VillagerData(Holder<VillagerType> type, Holder<VillagerProfession> profession, int level) {

    /** Experience at the start of levels 1 to 5. */
    private static final int[] MIN_XP = {0, 10, 70, 150, 250};

    /** The same data with the registered type under {@code key}. */
    public VillagerData withType(RegistryAccess registries, ResourceKey<VillagerType> key) {
        return new VillagerData(registries.lookupOrThrow(Registries.VILLAGER_TYPE).get(key).orElseThrow(),
                profession, level);
    }

    /** The same data with the registered profession under {@code key}. */
    public VillagerData withProfession(RegistryAccess registries, ResourceKey<VillagerProfession> key) {
        return new VillagerData(type,
                registries.lookupOrThrow(Registries.VILLAGER_PROFESSION).get(key).orElseThrow(), level);
    }

    /** The same data at another level. */
    public VillagerData withLevel(int level) {
        return new VillagerData(type, profession, level);
    }

    /** The experience a villager has at the start of a level; levels outside 1 to 5 are clamped. */
    public static int getMinXpPerLevel(int level) {
        return MIN_XP[Math.max(1, Math.min(MIN_XP.length, level)) - 1];
    }
}
