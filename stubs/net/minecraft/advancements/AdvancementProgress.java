/*
 * Stand-in for Minecraft's AdvancementProgress: which of an advancement's criteria one player has
 * been granted. It is done once all of them are.
 */
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/** One player's progress on one advancement. */
public class AdvancementProgress {

    private final Set<String> criteria;
    private final Set<String> granted = new HashSet<>();

    /** No progress yet on an advancement with these criteria. */
    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** Grants a criterion; false when it is unknown or was already granted. */
    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }

    /** Whether every criterion has been granted (and there is at least one). */
    public boolean isDone() {
        return !criteria.isEmpty() && granted.containsAll(criteria);
    }
}
