/*
 * Stand-in for Minecraft's Items: the item kinds the project hands out, plus the few the
 * stand-in's villager trades and default mob gear use.
 */
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

/** Item kinds. */
public final class Items {

    /**
     * Only a few of Minecraft's item kinds exist here, so any other item name has no constant.
     */
    public static final Item AIR = register("air");
    public static final Item BOW = register("bow");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item IRON_AXE = register("iron_axe");
    public static final Item IRON_HELMET = register("iron_helmet");
    public static final Item IRON_CHESTPLATE = register("iron_chestplate");
    public static final Item IRON_LEGGINGS = register("iron_leggings");
    public static final Item IRON_BOOTS = register("iron_boots");
    public static final Item GOLDEN_SWORD = register("golden_sword");
    public static final Item GOLDEN_HELMET = register("golden_helmet");
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate");
    public static final Item GOLDEN_LEGGINGS = register("golden_leggings");
    public static final Item GOLDEN_BOOTS = register("golden_boots");
    public static final Item LEATHER_HELMET = register("leather_helmet");
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate");
    public static final Item EMERALD = register("emerald");
    public static final Item PAPER = register("paper");
    public static final Item BOOK = register("book");
    public static final Item MAP = register("map");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item REDSTONE = register("redstone");
    public static final Item WHEAT = register("wheat");
    public static final Item BREAD = register("bread");
    public static final Item CLAY_BALL = register("clay_ball");
    public static final Item BRICK = register("brick");
    public static final Item WHITE_WOOL = register("white_wool");
    public static final Item SHEARS = register("shears");

    private Items() {
    }

    private static Item register(String name) {
        // The item is built from its id alone and entered in no registry, unlike Minecraft, which
        // registers each item under its key.
        return new Item(Identifier.withDefaultNamespace(name));
    }
}
