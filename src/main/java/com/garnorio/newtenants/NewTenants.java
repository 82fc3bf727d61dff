/*
 * The mod's entry point. The loader constructs it once; the constructor hands the site lifecycle
 * in Sites to three of the game's events on the NeoForge event bus: chunk loads find sites, level
 * ticks check them, and entities joining a level are turned away where a site keeps them out.
 */
package com.garnorio.newtenants;

import com.garnorio.newtenants.site.Sites;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * New Tenants: some generated structures become sites that hostile or friendly tenants move into.
 */
@Mod("new_tenants")
public final class NewTenants {
    /** The mod id, also the namespace of the mod's tags, advancement and names. */
    public static final String MOD_ID = "new_tenants";

    /** The mod's logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Registers the site lifecycle on the game's event bus.
     *
     * @param modBus the mod's own event bus; nothing listens on it, as every handler here is a
     *               game event
     */
    public NewTenants(IEventBus modBus) {
        // The event class is named so the bus need not work it out from the method reference.
        NeoForge.EVENT_BUS.addListener(ChunkEvent.Load.class, Sites::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, Sites::onLevelTick);
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, Sites::onEntityJoin);
    }
}
