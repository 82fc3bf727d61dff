/*
 * Stand-in for Minecraft's Advancement: an achievement, reduced to the names of its criteria,
 * every one of which must be granted for it to be done.
 */
package net.minecraft.advancements;

import java.util.Set;

/**
 * An advancement.
 *
 * @param criteria the criterion names, in file order
 */
public record Advancement(Set<String> criteria) {
}
