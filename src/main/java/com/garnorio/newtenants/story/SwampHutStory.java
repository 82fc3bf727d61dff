/*
 * Manages a swamp hut site, with all positions taken from the first swampland hut piece and the
 * whole site box used as fallback when that piece is missing. The hostile path adopts a loaded
 * wild witch or spawns a new one, then keeps a black cat. maintainHostile fills the cauldrons to
 * full once per dawn, storing the handled day in the record. The friendly path puts a cleric at
 * the witch's station, discards wild witches and keeps a cat whose coat comes from the site key.
 * Cats are tracked through the SiteRecord as companions rather than returned as tenants.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.animal.feline.CatVariants;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The witch's hut.
 *
 * <p>Hostile, a witch lives in it with a black cat, and each dawn the hut's cauldrons are filled
 * with water. Friendly, a cleric takes the witch's place, wild witches are removed, and the hut
 * keeps a cat of an ordinary coat.
 */
final class SwampHutStory implements TenantStory {

    /** Search reach around the witch's station. */
    private static final int NEAR_TRIES = 16;

    /** Local position of the witch's station in the hut piece. */
    private static final int WITCH_LOCAL_X = 2;
    private static final int WITCH_LOCAL_Y = 2;
    private static final int WITCH_LOCAL_Z = 5;

    /**
     * One full in-game day cycle in ticks.
     */
    private static final long DAY_TICKS = 24000L;

    /** Ticks after the start of a day that still count as dawn. */
    private static final long DAWN_WINDOW = 2000L;

    /** Water level of a full cauldron. */
    private static final int FULL_CAULDRON = 3;

    /** Local height of the hut's floor. */
    private static final int FLOOR_LOCAL_Y = 2;

    /** Coats for a friendly hut's cat, picked by the site key. */
    private static final List<ResourceKey<CatVariant>> FRIENDLY_CATS = List.of(
            CatVariants.TABBY,
            CatVariants.RED,
            CatVariants.SIAMESE,
            CatVariants.BRITISH_SHORTHAIR,
            CatVariants.CALICO,
            CatVariants.PERSIAN,
            CatVariants.RAGDOLL,
            CatVariants.WHITE,
            CatVariants.JELLIE);

    @Override
    public String id() {
        return "swamp_hut";
    }

    @Override
    public int lightCount() {
        return 1;
    }

    @Override
    public boolean keepsWitchesOut(Variant variant) {
        // Hostile huts let wild witches in, and spawnHostile may adopt one.
        return variant == Variant.FRIENDLY;
    }

    /** The hut's floor area around the witch's station rather than the whole structure. */
    @Override
    public BoundingBox spotBox(Site site) {
        // The corners span local x 2–4 and z 3–6 at floor height: a 3 by 4 block patch of the hut
        // floor.
        StructurePiece hut = hutPiece(site);
        return hut == null
                ? site.box()
                : BoundingBox.fromCorners(
                        StructurePieces.local(hut, 2, FLOOR_LOCAL_Y, 3),
                        StructurePieces.local(hut, 4, FLOOR_LOCAL_Y, 6));
    }

    /**
     * A loaded wild witch is adopted in place; otherwise a fresh witch is spawned at her station.
     */
    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();

        Component name = Component.translatableWithFallback("new_tenants.name.mire", "%s of the Mire", site.name());
        // Only the first wild witch is adopted; any others stay wild.
        Witch loaded = loadedWitches(site).stream().findFirst().orElse(null);
        if (loaded != null) {
            TenantFactory.adopt(site, loaded, name);
            tenants.add(loaded);
        } else {
            // witchSpot is null without a hut piece.
            TenantFactory.spawnInto(tenants, site, TenantFactory.create(site, EntityType.WITCH, witchSpot(site), name));
        }

        // the witch keeps a black cat
        if (!tenants.isEmpty()) {
            // The cat is kept only when a witch actually became a tenant.
            keepCat(site, record, CatVariants.ALL_BLACK);
        }
        return tenants;
    }

    /**
     * A cleric at the witch's station, with a cat.
     *
     * @param record the site's record, which the cat is added to as a companion
     */
    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        // Without a hut piece there is no station, so no cleric and no cat.
        BlockPos spot = witchSpot(site);
        if (spot == null) {
            return tenants;
        }

        // The cleric gets level 3 and the site name.
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(site, spot, VillagerProfession.CLERIC, 3,
                Component.literal(site.name())));

        // wild witches leave once the cleric has moved in
        if (!tenants.isEmpty()) {
            // The cleric must exist first; witches already tagged as tenants are excluded by
            // loadedWitches.
            loadedWitches(site).forEach(Entity::discard);
            // floorMod keeps the index in range for negative keys: a key of -7 with 9 coats gives
            // index 2, SIAMESE.
            keepCat(site, record, FRIENDLY_CATS.get(Math.floorMod(site.key(), FRIENDLY_CATS.size())));
        }
        return tenants;
    }

    /** Gives the hut's cats the coat and records them as companions, spawning one if none is there. */
    private static void keepCat(Site site, SiteRecord record, ResourceKey<CatVariant> variant) {
        // If the coat is not in the registry, no cat is changed or spawned.
        Holder<CatVariant> coat = site.world().registryAccess()
                .lookupOrThrow(Registries.CAT_VARIANT)
                .get(variant)
                .orElse(null);
        if (coat == null) {
            return;
        }
        // untamed cats already in the hut are taken in before a new one is spawned
        StructurePiece hut = hutPiece(site);
        BoundingBox hutBox = hut == null ? site.box() : hut.getBoundingBox();
        // The box only narrows the search; each cat must also stand on a structure piece, and
        // tamed cats are left alone.
        List<Cat> cats = site.world().getEntitiesOfClass(
                Cat.class,
                AABB.of(hutBox),
                cat -> cat.isAlive() && !cat.isTame() && isInStructure(site, cat.blockPosition()));
        if (!cats.isEmpty()) {
            // Every matching cat gets the coat and is recorded, not just one.
            for (Cat adopted : cats) {
                adopted.setComponent(DataComponents.CAT_VARIANT, coat);
                record.addCompanion(adopted.getUUID());
            }
            return;
        }
        BlockPos witch = witchSpot(site);
        // The cat's spot must differ from the witch's cell; with no hut piece the spot is null.
        BlockPos spot = witch == null
                ? null
                : TenantSpots.near(site.world(), witch, NEAR_TRIES, pos -> !pos.equals(witch));
        Cat cat = TenantFactory.create(site, EntityType.CAT, spot, null);
        if (cat != null) {
            cat.setComponent(DataComponents.CAT_VARIANT, coat);
            // The cat is added to the world here and recorded as a companion, not returned among
            // the tenants.
            site.world().addFreshEntityWithPassengers(cat);
            record.addCompanion(cat.getUUID());
        }
    }

    /**
     * Once each dawn, every cauldron in the hostile hut is filled with water.
     *
     * @param record the site's record, holding the last dawn handled
     */
    @Override
    public void maintainHostile(Site site, SiteRecord record, SiteState state) {
        ServerLevel world = site.world();
        long timeOfDay = world.getDefaultClockTime();
        // Day index: 48,800 ticks is day 2 with a remainder of 800.
        long day = timeOfDay / DAY_TICKS;
        // A remainder of 800 is inside the dawn window, so day 2 proceeds unless lastDawn is
        // already 2; 50,500 leaves a remainder of 2,500 and returns.
        if (timeOfDay % DAY_TICKS >= DAWN_WINDOW || record.lastDawn == day) {
            return;
        }
        // The day is stored before filling, so later ticks in the same window do not refill;
        // setDirty makes sure it is saved.
        record.lastDawn = day;
        state.setDirty();

        BlockState filled = Blocks.WATER_CAULDRON.defaultBlockState()
                .setValue(LayeredCauldronBlock.LEVEL, FULL_CAULDRON);
        // Scans the whole site box, not just the hut piece; empty and partly filled water
        // cauldrons both become full, and other cauldron types stay as they are.
        for (BlockPos pos : BlockPos.betweenClosed(site.box())) {
            BlockState current = world.getBlockState(pos);
            if (current.is(Blocks.CAULDRON) || current.is(Blocks.WATER_CAULDRON)) {
                // Flag 3 updates neighbors and sends the change to clients.
                world.setBlock(pos, filled, 3);
            }
        }
    }

    @Nullable
    private static BlockPos witchSpot(Site site) {
        StructurePiece hut = hutPiece(site);
        if (hut == null) {
            return null;
        }

        // The station uses the floor height for its local y.
        BlockPos cell = StructurePieces.local(hut, WITCH_LOCAL_X, FLOOR_LOCAL_Y, WITCH_LOCAL_Z);
        BlockPos exact = TenantSpots.near(site.world(), cell, 0, pos -> true);
        // Tries the station cell itself with a reach of 0 first, and only then searches up to
        // NEAR_TRIES around it.
        return exact != null ? exact : TenantSpots.near(site.world(), cell, NEAR_TRIES, pos -> true);
    }

    @Nullable
    private static StructurePiece hutPiece(Site site) {
        // Only the first swampland hut piece counts when a start has several.
        return site.start().getPieces().stream()
                .filter(piece -> piece.getType() == StructurePieceType.SWAMPLAND_HUT)
                .findFirst()
                .orElse(null);
    }

    private static boolean isInStructure(Site site, BlockPos pos) {
        // Checks that the position lies on an actual piece, not just inside the structure's
        // bounding box.
        return site.world().structureManager().structureHasPieceAt(pos, site.start());
    }

    private static List<Witch> loadedWitches(Site site) {
        // Searches site.bounds(); witches carrying the tenant tag are skipped so an adopted witch
        // is not taken again.
        return site.world().getEntitiesOfClass(
                Witch.class,
                AABB.of(site.bounds()),
                witch -> witch.isAlive()
                        && !witch.entityTags().contains(TenantFactory.TAG)
                        && isInStructure(site, witch.blockPosition()));
    }
}
