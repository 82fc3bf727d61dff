/*
 * Tests the ruined portal's story on a laid-out portal platform.
 */
package com.garnorio.newtenants.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.Variant;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Builds a stone platform inside a desert ruined portal start and looks up the story by the
 * structure's registry key. It then asks that story directly for the hostile cast and compares the
 * mobs it returns with those standing in the box. The site is assembled by hand from the start,
 * the story's own hostile focus and the start chunk's packed position. No site record state or
 * chunk reload drives this spawn.
 */
class RuinedPortalStoryTest {

    @Test
    void hostileCastIsGrukhWithTwoGoldArmouredStragglers() {
        ServerLevel level = Worlds.level();
        // The piece box runs from y 64 to 70, but only its bottom layer at 64 is filled, so every
        // mob that stands on the platform has stone right under its block, as the last loop
        // checks.
        BoundingBox box = new BoundingBox(0, 64, 0, 10, 70, 10);
        Worlds.fill(level, new BoundingBox(0, 64, 0, 10, 64, 10), Blocks.STONE);
        StructureStart start = Worlds.start(level, BuiltinStructures.RUINED_PORTAL_DESERT,
                new StructurePiece(StructurePieceType.RUINED_PORTAL, 0, box));
        Worlds.load(level, box);
        // The story is found from the structure's registry id, so this also covers mapping the
        // desert portal id to its story.
        Identifier id = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(start.getStructure());
        TenantStory story = TenantStory.forStructure(id);
        // The focus comes from the story itself for the hostile variant, so spawn positions follow
        // whatever it picks.
        Site site = new Site(level, id, start, story, story.focus(level, start, Variant.HOSTILE),
                start.getChunkPos().toLong(), "Ada");

        List<Mob> cast = story.spawnHostile(site, new SiteRecord(Variant.HOSTILE));

        // Because the predicate accepts every piglin, comparing whole lists means the returned
        // cast must match the level's listing in order, with no other zombified piglins in the
        // box.
        List<ZombifiedPiglin> standing = level.getEntitiesOfClass(ZombifiedPiglin.class, AABB.of(box), mob -> true);
        assertEquals(3, cast.size());
        assertEquals(cast, standing);
        // Only the first mob is checked for the name and the sword; armour, a name and stone
        // footing are required of all three.
        assertEquals("Grukh the Last", standing.get(0).getCustomName().getString());
        assertTrue(standing.get(0).getItemBySlot(EquipmentSlot.MAINHAND).is(Items.GOLDEN_SWORD));
        for (ZombifiedPiglin piglin : standing) {
            assertTrue(piglin.getItemBySlot(EquipmentSlot.CHEST).is(Items.GOLDEN_CHESTPLATE));
            assertTrue(piglin.getItemBySlot(EquipmentSlot.FEET).is(Items.GOLDEN_BOOTS));
            assertTrue(piglin.hasCustomName());
            assertTrue(level.getBlockState(piglin.blockPosition().below()).is(Blocks.STONE));
        }
    }
}
