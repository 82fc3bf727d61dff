/*
 * Tests the jungle pyramid, ruined portal and swamp hut sites run through the mod, and their rules.
 */
package com.garnorio.newtenants.story;

import static com.garnorio.newtenants.site.Variant.*;
import static net.minecraft.core.component.DataComponents.*;
import static net.minecraft.world.entity.EntityType.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static net.minecraft.world.level.levelgen.structure.BuiltinStructures.*;
import static net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.CatVariants;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Builds three small sites in a modded level: a jungle temple over a basement, a stone
 * ruined-portal platform, and a swamp hut with a cauldron and a wild witch. Each test drives the
 * mod by reloading chunk 0, 0 and ticking, then reads back the site record kept in SiteState. run
 * creates or fetches that record before the reload, and all lists the mobs of one type in a box
 * wide enough for every layout. refill cuts a band down to its leader and reloads it so the top-up
 * can be checked. The tests cover each site's hostile and friendly cast, repeat spawns, a hut
 * turned east and the portal's advancement rule.
 */
class SmallSitesTest {
    /**
     * One block above the hut's floor at y 65; tests empty it and watch whether the site fills it
     * again.
     */
    private static final BlockPos CAULDRON = new BlockPos(4, 66, 2);

    /** A roofed temple over a basement floored four blocks below it. */
    private static ServerLevel temple() {
        ServerLevel level = Worlds.modded();
        // The hollow cobblestone box from y 60 to 64 is the basement under the pyramid piece,
        // whose own box starts at y 64, so the two share the layer at 64.
        Worlds.hollow(level, new BoundingBox(0, 60, 0, 11, 64, 14), Blocks.COBBLESTONE);
        Worlds.start(level, JUNGLE_TEMPLE, Worlds.room(level, JUNGLE_PYRAMID_PIECE, new BoundingBox(0, 64, 0, 11, 73, 14), Blocks.MOSSY_COBBLESTONE));
        return level;
    }

    /** A stone platform in the open. */
    private static ServerLevel portal() {
        ServerLevel level = Worlds.modded();
        Worlds.fill(level, new BoundingBox(0, 64, 0, 10, 64, 10), Blocks.STONE);
        // Only the piece's bottom layer is solid; the rest of its box up to y 70 is left as air.
        Worlds.start(level, RUINED_PORTAL_STANDARD, new StructurePiece(RUINED_PORTAL, 0, new BoundingBox(0, 64, 0, 10, 70, 10)));
        return level;
    }

    /** A spruce hut, its floor at local y 1, with a cauldron and a wild witch inside. */
    private static ServerLevel hut() {
        ServerLevel level = Worlds.modded();
        Worlds.hollow(level, new BoundingBox(0, 65, 0, 6, 70, 8), Blocks.SPRUCE_PLANKS);
        // Flag 2 in setBlock sends the change to clients without neighbour updates; the same flag
        // is used for every placement in these tests.
        level.setBlock(CAULDRON, Blocks.CAULDRON.defaultBlockState(), 2);
        Worlds.start(level, SWAMP_HUT, new StructurePiece(SWAMPLAND_HUT, 0, new BoundingBox(0, 64, 0, 6, 70, 8)));
        // The witch arrives after the start exists, as a natural spawn, so the hostile test can
        // check that the site adopts her rather than spawning another.
        add(level, WITCH, 4);
        return level;
    }

    /** Loads the site in chunk 0, 0 (made the variant if one is given) and runs two checks. */
    private static SiteRecord run(ServerLevel level, Variant variant) {
        // With a variant, create forces chunk 0, 0's record (packed long 0) to that variant before
        // the reload. With null it fetches the existing record, which lets refill trigger a second
        // check on the same site.
        SiteRecord record = variant == null ? SiteState.get(level).get(0L) : SiteState.get(level).create(0L, variant);
        // Unloading and then getting the chunk makes the site load again; the 40 ticks leave room
        // for the checks the helper's comment mentions.
        level.unloadChunk(0, 0);
        level.getChunk(0, 0);
        Worlds.tick(level, 40);
        return record;
    }

    /** The mobs of a kind at the site. */
    private static List<Mob> all(ServerLevel level, EntityType<?> type) {
        // The box spans y 60, the temple basement's floor, to 76, above the pyramid's top at 73,
        // and covers x and z of every footprint used here.
        return level.getEntitiesOfClass(Mob.class, new AABB(0, 60, 0, 12, 76, 15), e -> e.getType() == type);
    }

    /** Removes the leader's kind but him, loads the site again and returns his kind: three, each near him. */
    private static List<Mob> refill(ServerLevel level, Mob leader) {
        // Only the leader survives, so reloading must bring his kind back to three, all within 7
        // blocks of him: the band is refilled around its leader.
        all(level, leader.getType()).stream().filter(e -> e != leader).forEach(Entity::discard);
        run(level, null);
        List<Mob> kind = all(level, leader.getType());
        assertTrue(kind.size() == 3 && kind.stream().allMatch(e -> e.blockPosition().closerThan(leader.blockPosition(), 7)));
        return kind;
    }

    /** A villager's profession, level and name, as "minecraft:cleric 3 Alder". */
    private static String job(Entity villager) {
        VillagerData data = ((Villager) villager).getVillagerData();
        // This expects a registered profession key and a custom name; without either, the get
        // calls throw and the test fails.
        return data.profession().unwrapKey().get().identifier() + " " + data.level() + " " + villager.getCustomName().getString();
    }

    /** Adds a wild mob at 3, 66, z. */
    private static Mob add(ServerLevel level, EntityType<? extends Mob> type, int z) {
        Mob mob = type.create(level, EntitySpawnReason.NATURAL);
        // snapTo centres the mob on block 3, z at y 66, one above the hut's floor, without any
        // rotation.
        mob.snapTo(3.5, 66, z + 0.5, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void templeHasAKeeperGuardsAndParrotsOnlyOnceOrACartographerAndAParrot() {
        ServerLevel level = temple();
        SiteRecord record = run(level, HOSTILE);
        Mob keeper = (Mob) level.getEntity(record.leader);
        // Each of the three wears an unbreakable cap dyed like the keeper's chest piece and holds
        // a bow; only the keeper carries his own name.
        for (Mob s : refill(level, keeper)) {
            ItemStack cap = s.getItemBySlot(HEAD);
            assertTrue(cap.has(UNBREAKABLE) && cap.get(DYED_COLOR).equals(keeper.getItemBySlot(CHEST).get(DYED_COLOR)) && s.getItemBySlot(MAINHAND).is(Items.BOW));
            assertEquals(s == keeper ? "Keeper Alder" : "Temple Guard", s.getCustomName().getString());
        }
        // After 20 ticks the skeletons double from three to six, while companions stay at the two
        // parrots first spawned, and those two are exactly the parrots in the box.
        record.movedIn = false; // a second hostile spawn adds guards, no parrots
        Worlds.tick(level, 20);
        assertEquals(List.of(6, 2), List.of(all(level, SKELETON).size(), record.companions.size()));
        assertEquals(record.companions, all(level, PARROT).stream().map(Entity::getUUID).toList());

        level = temple();
        // A friendly temple gets a level 3 cartographer as leader and a single parrot.
        assertEquals("minecraft:cartographer 3 Alder", job(level.getEntity(run(level, FRIENDLY).leader)));
        assertEquals(1, all(level, PARROT).size());
    }

    @Test
    void portalBandIsRefilledOrAPiglinMovesInAndOnlyGoldEarnsTheAdvancement() {
        ServerLevel level = portal();
        Mob grukh = (Mob) level.getEntity(run(level, HOSTILE).leader);
        // The refilled band keeps the hostile portal's look: every member is named and wears
        // golden leggings.
        assertTrue(refill(level, grukh).stream().allMatch(p -> p.hasCustomName() && p.getItemBySlot(LEGS).is(Items.GOLDEN_LEGGINGS)));

        level = portal();
        // The friendly portal's leader is a plain piglin kept from zombifying, in golden boots and
        // with a name.
        var piglin = (net.minecraft.world.entity.monster.piglin.Piglin) level.getEntity(run(level, FRIENDLY).leader);
        assertTrue(piglin.isImmuneToZombification() && piglin.getItemBySlot(FEET).is(Items.GOLDEN_BOOTS) && piglin.hasCustomName());
        ServerPlayer player = new ServerPlayer(level.getServer(), level, "player");
        // A fresh player wearing nothing gold does not earn it; one golden helmet alone is enough.
        assertFalse(new RuinedPortalStory().earnsFriendlyAdvancement(player));
        player.setItemSlot(HEAD, new ItemStack(Items.GOLDEN_HELMET));
        assertTrue(new RuinedPortalStory().earnsFriendlyAdvancement(player));
    }

    @Test
    void hostileHutAdoptsItsWitchAndCatAndFillsCauldronsOnceADawn() {
        ServerLevel level = hut();
        Mob cat = add(level, CAT, 5);
        // Day time 48000 is a whole number of 24000-tick days, so the hostile spawn happens at a
        // day's start and fills the cauldron to level 3, as checked below.
        level.setDayTime(48000);
        SiteRecord record = run(level, HOSTILE);
        Entity witch = level.getEntity(record.leader);
        // The hut names the witch already there and records the cat it found as its first
        // companion, instead of spawning new ones; the cat is made all black.
        assertEquals(List.of("Alder of the Mire", cat.getUUID()), List.of(witch.getCustomName().getString(), record.companions.get(0)));
        assertTrue(cat.get(CAT_VARIANT).is(CatVariants.ALL_BLACK) && all(level, WITCH).equals(List.of(witch)));
        // A witch added after the move-in is left alone in a hostile hut, so two stand there.
        add(level, WITCH, 4);
        assertEquals(2, all(level, WITCH).size());
        assertEquals(3, level.getBlockState(CAULDRON).getValue(LayeredCauldronBlock.LEVEL));
        // The cauldron is emptied before each step. 48100 and 51000 fall in the same day as 48000
        // and leave it empty, while 72000, the next day's start, fills it: once a dawn.
        for (long time : new long[] {48100, 51000, 72000}) {
            level.setBlock(CAULDRON, Blocks.CAULDRON.defaultBlockState(), 2);
            level.setDayTime(time);
            Worlds.tick(level, 20);
            assertEquals(time == 72000, level.getBlockState(CAULDRON).is(Blocks.WATER_CAULDRON));
        }
    }

    @Test
    void friendlyHutHasAClericAndACatAndRefusesWitchesInsideOnly() {
        ServerLevel level = hut();
        SiteRecord record = run(level, FRIENDLY);
        Entity cleric = level.getEntity(record.leader);
        // The friendly leader is a level 3 cleric placed inside the hut at 2, 66, 3.
        assertEquals(List.of("minecraft:cleric 3 Alder", new BlockPos(2, 66, 3)), List.of(job(cleric), cleric.blockPosition()));
        assertTrue(level.getEntity(record.companions.get(0)).get(CAT_VARIANT).is(CatVariants.TABBY));
        assertTrue(all(level, WITCH).isEmpty());
        // The witch added inside at z 4 is removed, while one at z 12, past the hut's box that
        // ends at z 8, stays and is the only witch left.
        add(level, WITCH, 4);
        assertEquals(List.of(add(level, WITCH, 12)), all(level, WITCH));
    }

    @Test
    void aHutTurnedEastHasItsStationWhereThePieceTurnsIt() {
        ServerLevel level = Worlds.modded();
        // The 8 by 6 footprint is the usual 6 by 8 hut turned, since rotation swaps the x and z
        // spans.
        Worlds.hollow(level, new BoundingBox(0, 65, 0, 8, 70, 6), Blocks.SPRUCE_PLANKS);
        StructurePiece hut = new StructurePiece(SWAMPLAND_HUT, 0, new BoundingBox(0, 64, 0, 8, 70, 6));
        hut.setOrientation(Direction.EAST);
        Worlds.start(level, SWAMP_HUT, hut);

        // With no wild witch to adopt, the hostile leader stands where the east orientation maps
        // the piece's station, 5, 66, 2.
        assertEquals(new BlockPos(5, 66, 2), level.getEntity(run(level, HOSTILE).leader).blockPosition());
    }
}
