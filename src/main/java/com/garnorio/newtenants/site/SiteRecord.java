/*
 * What one site keeps between checks and across restarts: its variant, whether tenants have moved
 * in and whether a hostile site is resolved, who the tenants are, which pieces are furnished and
 * lit, where the beds and lanterns are and which blocks the mod changed. SiteState saves every
 * field with the level.
 */
package com.garnorio.newtenants.site;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * The saved state of one site. Fields are changed in place; whoever changes one marks the
 * {@link SiteState} dirty.
 */
public final class SiteRecord {
    /** Hostile or friendly, as rolled and adjusted when the site was found. */
    public Variant variant;
    /** Whether the cast has been spawned. */
    public boolean movedIn;
    /** Whether a hostile site is beaten or otherwise settled; a resolved site is left alone. */
    public boolean resolved;
    /** The first tenant of the cast, or null before move-in. */
    @Nullable
    public UUID leader;
    /** The tenants still counted; a hostile site drops those no longer in the world. */
    public final List<UUID> tenants = new ArrayList<>();
    /** Pets and other followers, kept apart from the tenants. */
    public final List<UUID> companions = new ArrayList<>();
    /** Indices of the start's pieces that have been furnished. */
    public final IntSet furnishedPieces = new IntOpenHashSet();
    /** Indices of the start's pieces that have been lit. */
    public final IntSet litPieces = new IntOpenHashSet();
    /** Head positions of the beds laid for the tenants. */
    public final List<BlockPos> beds = new ArrayList<>();
    /** Lanterns placed at the site, in placing order. */
    public final Set<BlockPos> lights = new LinkedHashSet<>();
    /** Every block the mod set at the site. */
    public final ChangeLog changes = new ChangeLog();
    /** The last day whose dawn was handled, or -1 when none was. */
    public long lastDawn = -1;
    /** Whether the site's loot chests have been placed. */
    public boolean lootChests;

    /**
     * A record for a site that has not moved in yet.
     *
     * @param variant the site's variant
     */
    public SiteRecord(Variant variant) {
        this.variant = variant;
    }

    /** Adds a companion unless it is already recorded. */
    public void addCompanion(UUID companion) {
        if (!companions.contains(companion)) {
            companions.add(companion);
        }
    }
}
