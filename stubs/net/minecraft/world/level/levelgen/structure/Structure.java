/*
 * Stand-in for Minecraft's Structure: a kind of generated structure; its id comes from the structure
 * registry.
 */
package net.minecraft.world.level.levelgen.structure;

/** A structure kind. */
public final class Structure {
}
