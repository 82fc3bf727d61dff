/*
 * Stand-in for Minecraft's CatVariant: a cat coat, registered under a key in the cat variant
 * registry and named by its texture.
 */
package net.minecraft.world.entity.animal.feline;

import net.minecraft.resources.Identifier;

/**
 * A cat coat.
 *
 * @param assetId the coat's texture
 */
public record CatVariant(Identifier assetId) {
}
