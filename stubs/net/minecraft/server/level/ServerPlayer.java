/*
 * Stand-in for Minecraft's ServerPlayer: a player on the server side, with its server and its
 * advancement progress.
 */
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

/** A player connected to the server. */
public class ServerPlayer extends Player {

    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    /** A player called {@code name} in a level of the server; the host adds it to the level. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    /** The server the player is on. */
    public MinecraftServer getServer() {
        return server;
    }

    /** The player's advancement progress. */
    public PlayerAdvancements getAdvancements() {
        return advancements;
    }
}
