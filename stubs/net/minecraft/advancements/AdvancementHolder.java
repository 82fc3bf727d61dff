/*
 * Stand-in for Minecraft's AdvancementHolder: an advancement together with its id.
 */
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

/**
 * A loaded advancement.
 *
 * @param id where it was loaded from, as {@code namespace:path}
 * @param value the advancement
 */
public record AdvancementHolder(Identifier id, Advancement value) {
}
