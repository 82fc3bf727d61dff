/*
 * Stand-in for Minecraft's ServerLevelAccessor: a level that knows its server level, as mob spawns
 * take it.
 */
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** Access to a server level. */
public interface ServerLevelAccessor extends LevelAccessor {
    /** @return the server level */
    ServerLevel getLevel();
}
