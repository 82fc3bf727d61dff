/*
 * Stand-in for NeoForge's NeoForge class: the game event bus, built with the real bus library.
 */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** NeoForge's entry points. */
public final class NeoForge {
    /** The bus the game's events are posted on. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
