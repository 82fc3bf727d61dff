/*
 * Stand-in for Minecraft's Blocks: every block the project and the host name, each registered under
 * its minecraft: id with its form, light emission and properties.
 */
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The blocks. */
public final class Blocks {
    /**
     * A plain map stands in for Minecraft's block registry, and blocks here carry only a form and
     * a light level, none of the hardness, sounds or map colour that Minecraft blocks have.
     */
    private static final Map<Identifier, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = register("air", new Block(Block.Form.AIR, 0));
    public static final Block STONE = register("stone", new Block(Block.Form.CUBE, 0));
    public static final Block GRANITE = register("granite", new Block(Block.Form.CUBE, 0));
    public static final Block DIORITE = register("diorite", new Block(Block.Form.CUBE, 0));
    public static final Block ANDESITE = register("andesite", new Block(Block.Form.CUBE, 0));
    public static final Block DEEPSLATE = register("deepslate", new Block(Block.Form.CUBE, 0));
    public static final Block TUFF = register("tuff", new Block(Block.Form.CUBE, 0));
    public static final Block DIRT = register("dirt", new Block(Block.Form.CUBE, 0));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Block.Form.CUBE, 0));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Form.CUBE, 0));
    public static final Block PODZOL = register("podzol", new Block(Block.Form.CUBE, 0));
    public static final Block MYCELIUM = register("mycelium", new Block(Block.Form.CUBE, 0));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Block.Form.CUBE, 0));
    public static final Block SAND = register("sand", new Block(Block.Form.CUBE, 0));
    public static final Block RED_SAND = register("red_sand", new Block(Block.Form.CUBE, 0));
    public static final Block GRAVEL = register("gravel", new Block(Block.Form.CUBE, 0));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Block.Form.CUBE, 0));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Block.Form.CUBE, 0));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Block.Form.CUBE, 0));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(Block.Form.CUBE, 0));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(Block.Form.CUBE, 0));
    public static final Block INFESTED_STONE_BRICKS = register("infested_stone_bricks", new Block(Block.Form.CUBE, 0));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Form.CUBE, 0));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Block.Form.CUBE, 0));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Block.Form.CUBE, 0));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Block.Form.CUBE, 0));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Block.Form.CUBE, 0));
    public static final Block TERRACOTTA = register("terracotta", new Block(Block.Form.CUBE, 0));
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", new Block(Block.Form.CUBE, 0));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Block.Form.CUBE, 0));
    public static final Block LIGHT_GRAY_WOOL = register("light_gray_wool", new Block(Block.Form.CUBE, 0));
    public static final Block GRAY_WOOL = register("gray_wool", new Block(Block.Form.CUBE, 0));
    public static final Block BLACK_WOOL = register("black_wool", new Block(Block.Form.CUBE, 0));
    public static final Block GREEN_WOOL = register("green_wool", new Block(Block.Form.CUBE, 0));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(Block.Form.CUBE, 0));
    /**
     * The loom has no facing property here, unlike Minecraft's.
     */
    public static final Block LOOM = register("loom", new Block(Block.Form.CUBE, 0));
    public static final Block GLOWSTONE = register("glowstone", new Block(Block.Form.CUBE, 15));
    public static final Block BARREL = register("barrel", new BarrelBlock());
    /**
     * Water and lava are plain blocks with no level property here, unlike Minecraft's liquid
     * blocks, which carry one.
     */
    public static final Block WATER = register("water", new Block(Block.Form.FLUID, 0));
    public static final Block LAVA = register("lava", new Block(Block.Form.FLUID, 15));
    public static final Block OBSIDIAN = register("obsidian", new Block(Block.Form.CUBE, 0));
    /**
     * Stairs are plain blocks with no facing, half or shape property here, unlike Minecraft's
     * stair blocks.
     */
    public static final Block DARK_OAK_STAIRS = register("dark_oak_stairs", new Block(Block.Form.SHAPED, 0));
    public static final Block DARK_OAK_SLAB = register("dark_oak_slab", new SlabBlock());
    public static final Block BIRCH_SLAB = register("birch_slab", new SlabBlock());
    public static final Block BIRCH_STAIRS = register("birch_stairs", new Block(Block.Form.SHAPED, 0));
    public static final Block FARMLAND = register("farmland", new FarmlandBlock());
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock());
    public static final Block SPRUCE_FENCE = register("spruce_fence", new FenceBlock());
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock());
    /**
     * The chain has no axis property here, unlike Minecraft's, which can lie along any axis.
     */
    public static final Block IRON_CHAIN = register("iron_chain", new Block(Block.Form.POST, 0));
    public static final Block SPRUCE_DOOR = register("spruce_door", new DoorBlock());
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock());
    public static final Block CHEST = register("chest", new ChestBlock());
    /**
     * These five are plain blocks with no state properties here, whereas Minecraft's lectern,
     * brewing stand, stonecutter and composter carry facing, book, bottle or level properties.
     */
    public static final Block CAULDRON = register("cauldron", new Block(Block.Form.PART, 0));
    public static final Block LECTERN = register("lectern", new Block(Block.Form.PART, 0));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(Block.Form.PART, 0));
    public static final Block STONECUTTER = register("stonecutter", new Block(Block.Form.PART, 0));
    public static final Block COMPOSTER = register("composter", new Block(Block.Form.PART, 0));
    /**
     * The spawner gives no block entity here, unlike Minecraft's, which has one holding its spawn
     * settings.
     */
    public static final Block SPAWNER = register("spawner", new Block(Block.Form.CLEAR_CUBE, 0));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock());
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new EndPortalFrameBlock());
    public static final Block BELL = register("bell", new BellBlock());
    public static final Block COBWEB = register("cobweb", new Block(Block.Form.PLANT, 0));
    public static final Block LANTERN = register("lantern", new LanternBlock(15));
    public static final Block CANDLE = register("candle", new CandleBlock());
    public static final Block WHITE_CARPET = register("white_carpet", new CarpetBlock());
    public static final Block LIGHT_GRAY_CARPET = register("light_gray_carpet", new CarpetBlock());
    public static final Block BROWN_CARPET = register("brown_carpet", new CarpetBlock());
    public static final Block RED_CARPET = register("red_carpet", new CarpetBlock());
    public static final Block GREEN_CARPET = register("green_carpet", new CarpetBlock());
    public static final Block CYAN_CARPET = register("cyan_carpet", new CarpetBlock());
    public static final Block WHITE_BED = register("white_bed", new BedBlock());
    public static final Block LIGHT_GRAY_BED = register("light_gray_bed", new BedBlock());
    public static final Block BROWN_BED = register("brown_bed", new BedBlock());
    public static final Block RED_BED = register("red_bed", new BedBlock());
    public static final Block GREEN_BED = register("green_bed", new BedBlock());
    public static final Block CYAN_BED = register("cyan_bed", new BedBlock());
    public static final Block DANDELION = register("dandelion", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block POPPY = register("poppy", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block AZURE_BLUET = register("azure_bluet", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block CORNFLOWER = register("cornflower", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block ORANGE_TULIP = register("orange_tulip", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block RED_TULIP = register("red_tulip", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block PINK_TULIP = register("pink_tulip", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block WHITE_TULIP = register("white_tulip", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block AZALEA = register("azalea", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block FERN = register("fern", new VegetationBlock(Block.Form.SMALL, 0));
    public static final Block OAK_SAPLING = register("oak_sapling", new VegetationBlock(Block.Form.PLANT, 0));
    public static final Block RED_MUSHROOM = register("red_mushroom", new MushroomBlock(0));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new MushroomBlock(1));
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block CARROTS = register("carrots", new CropBlock());
    public static final Block POTATOES = register("potatoes", new CropBlock());
    public static final Block BEETROOTS = register("beetroots", new BeetrootBlock());
    public static final Block POTTED_POPPY = register("potted_poppy", new FlowerPotBlock(POPPY));
    public static final Block POTTED_DANDELION = register("potted_dandelion", new FlowerPotBlock(DANDELION));
    public static final Block POTTED_CORNFLOWER = register("potted_cornflower", new FlowerPotBlock(CORNFLOWER));
    public static final Block POTTED_AZURE_BLUET = register("potted_azure_bluet", new FlowerPotBlock(AZURE_BLUET));
    public static final Block POTTED_FERN = register("potted_fern", new FlowerPotBlock(FERN));
    public static final Block POTTED_OAK_SAPLING = register("potted_oak_sapling", new FlowerPotBlock(OAK_SAPLING));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        block.id = Identifier.withDefaultNamespace(path);
        BY_ID.put(block.id, block);
        return block;
    }

    /** @return the block with the given id, or null; tag files name blocks this way */
    @Nullable
    public static Block byId(Identifier id) {
        // An unknown id gives null here, unlike Minecraft's block registry, which gives air.
        return BY_ID.get(id);
    }

    /** @return every block */
    public static Iterable<Block> all() {
        return BY_ID.values();
    }
}
