/*
 * Tests the woodland mansion's story on a laid-out mansion of two floors, run through the mod.
 */
package com.garnorio.newtenants.story;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garnorio.newtenants.Worlds;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;
import com.garnorio.newtenants.tenant.TenantNames;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionPieces.WoodlandMansionPiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class MansionTest {
    /**
     * JUnit makes one instance per test method by default, so each test works on a new level with
     * its own mansion.
     */
    private final ServerLevel level = Worlds.modded();
    private final WoodlandMansionPiece[] pieces = new WoodlandMansionPiece[5];
    /**
     * Field order matters: mansion fills pieces, so pieces must be created first, and box needs
     * start.
     */
    private final StructureStart start = mansion();
    private final BoundingBox box = start.getBoundingBox();

    /** Entrance, hall, store room; a turned room and a small one above; MansionFace's faces; illagers. */
    private StructureStart mansion() {
        String[] names = {"entrance", "2x2_a3", "1x2_a8", "1x2_b5", "1x1_a1"};
        // Each row is width, depth, then x, y, z of the template position; every piece is 9 high.
        // Piece 3, 8 by 16 at (31, 73, 0), is the one turned clockwise.
        int[][] at = {{16, 16, 0, 64, 0}, {16, 16, 16, 64, 0}, {8, 16, 0, 64, 16}, {8, 16, 31, 73, 0},
            {8, 8, 16, 73, 8}};
        for (int i = 0; i < 5; i++) {
            pieces[i] = new WoodlandMansionPiece(names[i], new Vec3i(at[i][0], 9, at[i][1]), new BlockPos(at[i][2],
                    at[i][3], at[i][4]), i == 3 ? Rotation.CLOCKWISE_90 : Rotation.NONE, Mirror.NONE);
            Worlds.hollow(level, pieces[i].getBoundingBox(), DARK_OAK_PLANKS);
        }
        // 37 characters: the first 35 are 7 rows of 5, drawn at column j % 5 and height 1 + j / 5,
        // and the last two are the nose at heights 1 and 2 in the centre column, one block out
        // from the face.
        String grid = "SSSSSSSSSSWISIWBBBBBSSSSSSSSSSSSSSSNN"; // MansionFace's rows, bottom first, then the nose
        for (int i = 0; i < 74; i++) {
            // i 0..36 draws on piece 1 at x 5..9, z 8, with the nose at z 7; i 37..73 repeats the
            // grid on piece 3 at x 1..5, z 0, with the nose at z 1. For example j 17 is column 2,
            // height 4: gray wool at piece 1's (7, 4, 8).
            int j = i % 37, piece = i < 37 ? 1 : 3, x = i < 37 ? 5 : 1, z = i < 37 ? 8 : 0, out = i < 37 ? -1 : 1;
            Block b = switch (grid.charAt(j)) {
                case 'B' -> GRAY_WOOL;
                case 'W' -> WHITE_WOOL;
                case 'I' -> GREEN_WOOL;
                case 'N' -> BLACK_WOOL;
                default -> LIGHT_GRAY_WOOL;
            };
            level.setBlock(j < 35 ? at(piece, x + j % 5, 1 + j / 5, z) : at(piece, x + 2, j - 34, z + out),
                    b.defaultBlockState(), 2);
        }
        // The illagers are in place before the start exists, so the site's first check finds them.
        illagers();
        return Worlds.start(level, BuiltinStructures.WOODLAND_MANSION, pieces);
    }

    private BlockPos at(int piece, int x, int y, int z) {
        // Turns template-local coordinates into world ones through the piece's rotation and
        // template position, so cells of turned piece 3 are given as in its template.
        return StructureTemplate.calculateRelativePosition(pieces[piece].placeSettings(), new BlockPos(x, y, z))
                .offset(pieces[piece].templatePosition());
    }

    private boolean is(int piece, int x, int y, int z, Block block) {
        return level.getBlockState(at(piece, x, y, z)).is(block);
    }

    private void illagers() {
        for (int i = 0; i < 3; i++) {
            Mob mob = (i == 0 ? EntityType.EVOKER : EntityType.VINDICATOR).create(level, EntitySpawnReason.EVENT);
            // An evoker then two vindicators at x 3.5, 5.5, 7.5, z 3.5, y 65, inside the entrance;
            // persistence keeps them from despawning.
            mob.snapTo(3.5 + 2 * i, 65, 3.5, 0, 0);
            mob.setPersistenceRequired();
            level.addFreshEntity(mob);
        }
    }

    private SiteRecord run(Variant variant) {
        SiteRecord record = SiteState.get(level).create(start.getChunkPos().toLong(), variant);
        Worlds.load(level, box.inflatedBy(16));
        Worlds.tick(level, 20);
        return record;
    }

    private <T extends Mob> List<T> all(Class<T> type, boolean named) {
        // named true keeps only mobs with a custom name; false counts every mob of the type in the
        // box.
        return level.getEntitiesOfClass(type, AABB.of(box), m -> !named || m.hasCustomName());
    }

    private List<BlockPos> cells(BoundingBox in, Object... what) {
        List<Object> any = List.of(what);
        // A cell matches by its block or by a container's loot table, so one call can mix blocks
        // and loot table keys; immutable copies are kept because betweenClosedStream yields a
        // reused mutable position.
        return BlockPos.betweenClosedStream(in).filter(q -> any.contains(level.getBlockState(q).getBlock())
                || level.getBlockEntity(q) instanceof RandomizableContainer c && any.contains(c.getLootTable()))
                .map(BlockPos::immutable).toList();
    }

    @Test
    void hostileLordAndStewardsToppedUpOnReturn() {
        // Carpet on every floor but the small room's: a mob cannot stand in a carpet's cell.
        for (int i = 0; i < 4; i++) {
            BoundingBox b = pieces[i].getBoundingBox();
            // The layer one above each of pieces 0 to 3's floors, inside the walls; piece 4, the
            // small room, stays bare.
            Worlds.fill(level, new BoundingBox(b.minX() + 1, b.minY() + 1, b.minZ() + 1, b.maxX() - 1, b.minY() + 1,
                    b.maxZ() - 1), RED_CARPET);
        }
        Entity lord = level.getEntity(run(Variant.HOSTILE).leader);
        List<Vindicator> stewards = all(Vindicator.class, true);

        // The lord's name is "Lord " plus the name TenantNames picks for the site key at index 0.
        assertEquals("Lord " + TenantNames.pick(start.getChunkPos().toLong(), 0), lord.getCustomName().getString());
        assertTrue(lord instanceof Evoker && stewards.size() >= 4 && stewards.size() <= 6);
        for (Vindicator s : stewards) {
            assertTrue(s.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.IRON_AXE)
                    && TenantSpots.isRoofed(level, s.blockPosition()));
        }
        stewards.get(0).kill(level);
        stewards.get(1).kill(level);
        Worlds.tick(level, 20);
        level.unloadChunk(0, 0);
        level.getChunk(0, 0);
        Worlds.tick(level, 20);
        // After two stewards die, unloading and reloading chunk (0, 0) and another check must
        // bring the named vindicators back to the first count.
        assertEquals(stewards.size(), all(Vindicator.class, true).size());
    }

    @Test
    void friendlyTenantsInARefurnishedHouse() {
        run(Variant.FRIENDLY);
        List<Villager> folk = all(Villager.class, true);
        // Illagers added after the friendly move-in must be gone after the next check.
        illagers();
        Worlds.tick(level, 20);

        assertEquals(3, all(Cat.class, true).stream().filter(c -> c.get(DataComponents.CAT_VARIANT) != null).count());
        assertTrue(folk.size() >= 5 && folk.size() <= 8 && all(AbstractIllager.class, false).isEmpty());
        for (Villager v : folk) {
            int trade = v.getVillagerData().level();
            assertTrue(trade >= 3 && trade <= 5 && TenantSpots.isRoofed(level, v.blockPosition()));
        }
        // From the grid: piece 1 (7, 4, 8) was 'B' and is now black wool, piece 3 (3, 2, 1) the
        // nose's 'N' is now terracotta, and piece 3 (1, 7, 0) was 'S' and is now white terracotta.
        assertTrue(is(1, 7, 4, 8, BLACK_WOOL) && is(3, 3, 2, 1, TERRACOTTA) && is(3, 1, 7, 0, WHITE_TERRACOTTA));
        assertEquals(1, cells(pieces[1].getBoundingBox(), BELL).size());
        int pantry = cells(pieces[2].getBoundingBox(), Inhabited.PANTRY).size();
        List<BlockPos> chests = cells(box, BuiltInLootTables.WOODLAND_MANSION);
        assertTrue(pantry >= 1 && pantry <= 2 && chests.size() >= 1 && chests.size() <= 2);
        // With two loot chests, they stand at least 16 blocks apart.
        assertTrue(chests.size() == 1 || !chests.get(0).closerThan(chests.get(1), 16));
        // Two white bed cells per villager, and below one job block per villager.
        assertEquals(folk.size() * 2, cells(box, WHITE_BED).size());
        assertEquals(folk.size(), cells(box, LECTERN, BREWING_STAND, LOOM, COMPOSTER).size());
    }

    @Test
    void facesRepaintedOnlyOverIllagerBlocksAndLootPlacedOnce() {
        // Piece 3's (1, 1, 0) was an 'S' cell, now stone; (3, 4, 0) was a 'B' cell, now light gray
        // wool, a colour the repaint leaves alone.
        level.setBlock(at(3, 1, 1, 0), STONE.defaultBlockState(), 2);
        level.setBlock(at(3, 3, 4, 0), LIGHT_GRAY_WOOL.defaultBlockState(), 2);
        SiteRecord record = run(Variant.FRIENDLY);
        Identifier id = Identifier.withDefaultNamespace("mansion");
        TenantStory story = TenantStory.forStructure(id);
        List<BlockPos> placed = cells(box, BuiltInLootTables.WOODLAND_MANSION);

        // Furnishing three more times by hand must not move or add loot chests.
        for (int i = 0; i < 3; i++) {
            story.furnish(new Site(level, id, start, story, box, start.getChunkPos().toLong(), "A"), record);
        }
        assertEquals(placed, cells(box, BuiltInLootTables.WOODLAND_MANSION));
        assertTrue(is(3, 1, 1, 0, STONE) && is(3, 3, 4, 0, LIGHT_GRAY_WOOL));
        // Untouched grid cells are repainted: (1, 2, 0) 'S' to white terracotta, (2, 4, 0) 'B' to
        // black wool.
        assertTrue(is(3, 1, 2, 0, WHITE_TERRACOTTA) && is(3, 2, 4, 0, BLACK_WOOL));
    }

    @Test
    void friendlyWithNoSpotKeepsIllagers() {
        // Filling the whole box with air removes every floor, so no spot is left for tenants.
        Worlds.fill(level, box, AIR);

        assertFalse(run(Variant.FRIENDLY).movedIn);
        assertEquals(3, all(AbstractIllager.class, false).size());
    }
}
