/*
 * Stand-in for Minecraft's Level: the shared face of a level that entities and blocks reach for.
 */
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;

/** A level. */
public abstract class Level implements LevelAccessor {
    /** @return the level's random source */
    public abstract RandomSource getRandom();

    /** @return the registries */
    public abstract RegistryAccess registryAccess();

    /** @return the ticks the level has run */
    public abstract long getGameTime();

}
