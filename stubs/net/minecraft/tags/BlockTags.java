/*
 * Stand-in for Minecraft's BlockTags: the vanilla block tags the project names, each defined here by
 * the blocks it holds, and every other tag read from data/<namespace>/tags/block/<path>.json on the
 * class path ("values" of block ids and #tags), as the game loads data pack tags.
 */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;

/** Block tags. */
public final class BlockTags {
    private static final Map<TagKey<Block>, Predicate<Block>> VANILLA = new ConcurrentHashMap<>();
    private static final Map<TagKey<Block>, Set<Block>> LOADED = new ConcurrentHashMap<>();

    /**
     * These tags test a block's class or identity in code, and contains asks them before any file.
     * The game reads every tag, vanilla ones too, from data pack JSON, so a data pack entry for
     * one of these tags is not seen here.
     */
    public static final TagKey<Block> DOORS = vanilla("doors", b -> b instanceof DoorBlock);
    public static final TagKey<Block> BANNERS = vanilla("banners", b -> b instanceof BannerBlock);
    public static final TagKey<Block> BEDS = vanilla("beds", b -> b instanceof BedBlock);
    public static final TagKey<Block> WOOL_CARPETS = vanilla("wool_carpets", b -> b instanceof CarpetBlock);
    public static final TagKey<Block> CANDLES = vanilla("candles", b -> b instanceof CandleBlock);
    public static final TagKey<Block> DIRT = vanilla("dirt", b -> b == Blocks.DIRT || b == Blocks.COARSE_DIRT
            || b == Blocks.GRASS_BLOCK || b == Blocks.PODZOL || b == Blocks.MYCELIUM || b == Blocks.MOSS_BLOCK);
    public static final TagKey<Block> SAND = vanilla("sand", b -> b == Blocks.SAND || b == Blocks.RED_SAND);
    public static final TagKey<Block> BASE_STONE_OVERWORLD = vanilla("base_stone_overworld", b -> b == Blocks.STONE
            || b == Blocks.GRANITE || b == Blocks.DIORITE || b == Blocks.ANDESITE || b == Blocks.DEEPSLATE || b == Blocks.TUFF);

    private BlockTags() {
    }

    private static TagKey<Block> vanilla(String path, Predicate<Block> members) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
        VANILLA.put(tag, members);
        return tag;
    }

    /** @return whether the block is in the tag; the state's is(TagKey) asks this */
    public static boolean contains(TagKey<Block> tag, Block block) {
        Predicate<Block> vanilla = VANILLA.get(tag);
        return vanilla != null ? vanilla.test(block) : LOADED.computeIfAbsent(tag, BlockTags::load).contains(block);
    }

    private static Set<Block> load(TagKey<Block> tag) {
        Identifier id = tag.location();
        String file = "data/" + id.getNamespace() + "/tags/block/" + id.getPath() + ".json";
        Set<Block> blocks = new HashSet<>();
        try (InputStream in = BlockTags.class.getClassLoader().getResourceAsStream(file)) {
            // A missing file gives an empty tag, as in the game, where a tag no data pack defines
            // holds no blocks.
            if (in == null) return blocks;
            for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("values")) {
                String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (entry.startsWith("#")) {
                    TagKey<Block> nested = TagKey.create(Registries.BLOCK, Identifier.parse(entry.substring(1)));
                    for (Block block : Blocks.all()) {
                        if (contains(nested, block)) blocks.add(block);
                    }
                } else {
                    Block block = Blocks.byId(Identifier.parse(entry));
                    if (block == null) throw new IllegalStateException("Unknown block " + entry + " in " + file);
                    blocks.add(block);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        return blocks;
    }
}
