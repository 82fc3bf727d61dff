/*
 * Stand-in for Minecraft's PlayerAdvancements: one player's progress on every advancement, kept
 * in memory, and the awarding of criteria.
 */
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

/** A player's advancements. */
public class PlayerAdvancements {

    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    /** Grants a criterion of an advancement; true when it was granted just now. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).grantProgress(criterion);
    }

    /** The player's progress on an advancement, started empty on first ask. */
    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.value().criteria()));
    }
}
