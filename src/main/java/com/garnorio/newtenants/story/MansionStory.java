/*
 * Runs the woodland mansion for the tenant system. Hostile brings an evoker lord and a rolled
 * number of axe-wielding vindicator stewards spread over roofed spots. Friendly brings cats, then
 * rolled villager residents, and removes the mansion's own illagers. Template names are read from
 * each piece's saved data into a list indexed like the site's pieces, and that list drives the
 * room lighting, the bell, the job-block rooms, the face repainting and the pantry rooms.
 * Furnishing works piece by piece: pending indices are processed and then added to the record's
 * furnished set, so maintenance can pick up pieces left over from earlier passes and loot chests
 * are placed only once per record.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.RoomLighting;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.site.Variant;
import com.garnorio.newtenants.tenant.Doorways;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantNames;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionPieces;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/// Woodland mansion: an evoker lord with vindicator stewards when hostile; cats and villagers in a
/// refurnished house when friendly.
final class MansionStory extends BoxStory {

    /**
     * Attempts at a floor spot inside the site's box for the lord or the first cat.
     */
    private static final int TRIES = 128;
    /**
     * Attempts per extra cat at a spot near the first cat.
     */
    private static final int NEAR_TRIES = 16;

    // --- People -----------------------------------------------------------

    private static final int MIN_STEWARDS = 4;
    private static final int MAX_STEWARDS = 6;
    /**
     * Passed to rollCount to keep the steward roll apart from the villager roll at the same site.
     */
    private static final long STEWARD_SALT = 7146057691288625177L;

    /**
     * Every friendly move-in tries for this many cats.
     */
    private static final int CATS = 3;

    private static final int MIN_VILLAGERS = 5;
    private static final int MAX_VILLAGERS = 8;
    /**
     * Passed to rollCount for the number of villager residents.
     */
    private static final long VILLAGER_SALT = -8306560040656073257L;

    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 5;

    /**
     * Professions handed to spawnResidents for the villagers.
     */
    private static final List<ResourceKey<VillagerProfession>> RESIDENTS = List.of(
            VillagerProfession.LIBRARIAN, VillagerProfession.CLERIC,
            VillagerProfession.SHEPHERD, VillagerProfession.FARMER);

    // --- Loot -------------------------------------------------------------

    private static final int MIN_CHESTS = 1;
    private static final int MAX_CHESTS = 2;
    /**
     * A loot chest candidate closer than this many blocks to a chest already placed is skipped.
     */
    private static final int CHEST_SPACING = 16;

    // --- Pantry ------------------------------------------------------------

    private static final int PANTRY_ROOMS = 3;
    private static final int MIN_PANTRY = 1;
    private static final int MAX_PANTRY = 2;
    /**
     * XORed with the piece index to seed each pantry's random source.
     */
    private static final long PANTRY_SALT = 0x510e527fade682d1L;

    /// Opening upward.
    private static final BlockState BARREL = Blocks.BARREL.defaultBlockState()
            .setValue(BarrelBlock.FACING, Direction.UP);

    /// Numbered rooms such as `1x2_a8`.
    private static final Pattern ROOM = Pattern.compile("\\dx\\d_[a-d]\\d");
    /**
     * Matches any 2x2 template and the entrance.
     */
    private static final Pattern HALL = Pattern.compile("2x2_\\w+|entrance");
    /**
     * Matches 1x1 and 1x2 templates named by letters plus one digit, for example "1x2_b5", but not
     * "1x2_c_stairs".
     */
    private static final Pattern SMALL_ROOM = Pattern.compile("1x[12]_[a-z]+\\d");

    /// Templates whose rooms are stocked as pantries.
    private static final Set<String> STORE_ROOMS = Set.of("1x2_a8", "1x2_a9", "2x2_a2");

    @Override
    public String id() {
        return "mansion";
    }

    @Override
    public boolean lightsByRoom() {
        return true;
    }

    /// Ground-floor pieces get wall lights only; upper halls get chandeliers and small upper rooms
    /// hanging lights.
    @Override
    public List<RoomLighting> roomLighting(Site site) {
        // Pieces and template names share indices, so the two lists are read in step.
        List<StructurePiece> pieces = site.start().getPieces();
        List<String> templates = templates(site);

        // The lowest piece floor counts as the ground floor.
        int ground = pieces.stream().mapToInt(p -> p.getBoundingBox().minY()).min().orElse(0);

        List<RoomLighting> lighting = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            // Example: with the lowest piece floor at y 60, a piece starting at y 66 counts as
            // upper, and one starting at y 60 does not.
            boolean upper = pieces.get(i).getBoundingBox().minY() > ground;
            lighting.add(lighting(templates.get(i), upper));
        }
        return lighting;
    }

    /**
     * Examples on an upper floor: "2x2_a3" gets a chandelier, "1x2_b5" a hanging light, and
     * "1x2_c_stairs" or an empty name wall lights only.
     */
    private static RoomLighting lighting(String template, boolean upper) {
        if (!upper) {
            return RoomLighting.WALL_ONLY;
        }
        if (HALL.matcher(template).matches()) {
            return RoomLighting.CHANDELIER;
        }
        return SMALL_ROOM.matcher(template).matches() ? RoomLighting.HANGING : RoomLighting.WALL_ONLY;
    }

    /// The largest piece of the mansion.
    @Override
    public @Nullable BoundingBox focus(ServerLevel world, StructureStart start, Variant variant) {
        return StructurePieces.largest(start);
    }

    /// The lord and between four and six stewards.
    @Override
    public int hostileCastSize(Site site) {
        // spawnHostile subtracts the lord from this value again, so the steward count there
        // matches it as long as rollCount gives the same result for the same site and salt.
        return 1 + rollCount(site, STEWARD_SALT, MIN_STEWARDS, MAX_STEWARDS);
    }

    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();

        Component lordName = Component.translatableWithFallback("new_tenants.name.lord", "Lord %s", site.name());
        // The spot may be null; if no evoker is created the list comes back empty and no stewards
        // are spawned either.
        @Nullable Evoker lord = TenantFactory.create(site, EntityType.EVOKER, spot(site), lordName);
        if (lord == null) {
            return tenants;
        }
        TenantFactory.spawnInto(tenants, site, lord);
        spawnStewards(tenants, site, hostileCastSize(site) - 1);
        return tenants;
    }

    /// Missing tenants come back as stewards.
    @Override
    public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        List<Mob> tenants = new ArrayList<>();
        // Replacements are spread over the whole mansion instead of around the lord.
        spawnStewards(tenants, site, missing);
        return tenants;
    }

    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        @Nullable BlockPos first = spot(site);
        // Without a first spot nothing spawns, and the mansion's illagers stay.
        if (first == null) {
            return tenants;
        }

        for (int i = 0; i < CATS; i++) {
            // The first cat takes the found spot, and the others search near it.
            @Nullable BlockPos spot = i == 0 ? first
                    : TenantSpots.near(site.world(), first, NEAR_TRIES, pos -> true);
            Cat cat = TenantFactory.create(site, EntityType.CAT, spot,
                    Component.literal(TenantNames.pickPet(site.key(), i)));
            if (cat == null) {
                continue;
            }
            // The variant is drawn from the world's random source, so cat looks are not tied to
            // the site.
            site.world().registryAccess().lookupOrThrow(Registries.CAT_VARIANT)
                    .getRandom(site.world().getRandom())
                    .ifPresent(variant -> cat.setComponent(DataComponents.CAT_VARIANT, variant));
            TenantFactory.spawnInto(tenants, site, cat);
        }
        // If no cat spawned, no villagers are placed and the illagers are not removed.
        if (tenants.isEmpty()) {
            return tenants;
        }

        // The villager count is rolled with its own salt, and the villagers are spread over roofed
        // spots in all piece boxes.
        List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
                rollCount(site, VILLAGER_SALT, MIN_VILLAGERS, MAX_VILLAGERS), 24, indoors(site));
        spawnResidents(tenants, site, spots, RESIDENTS, MIN_LEVEL, MIN_LEVEL, MAX_LEVEL);

        // Done after the residents are in, so a friendly site left without tenants keeps its
        // illagers.
        discardIllagers(site);
        return tenants;
    }

    @Override
    public void maintainFriendly(Site site, SiteRecord record, SiteState state) {
        // Runs on every maintenance pass, so illagers that show up again in the mansion's bounds
        // are removed again.
        discardIllagers(site);

        // Furnish any pieces still pending.
        List<Integer> pending = StrongholdHousing.pending(site, record);
        if (pending.isEmpty()) {
            return;
        }
        furnishPieces(site, record, pending, templates(site));
        // The state is marked dirty only when pieces were furnished, which is when the record
        // changed.
        state.setDirty();
    }

    @Override
    public void furnish(Site site, SiteRecord record) {
        // A hostile mansion is left unfurnished.
        if (record.variant != Variant.FRIENDLY) {
            return;
        }
        // Job blocks are placed only on the first move-in.
        boolean firstMoveIn = record.furnishedPieces.isEmpty();

        List<String> templates = templates(site);
        furnishPieces(site, record, StrongholdHousing.pending(site, record), templates);
        // The flag is set before placement, so chests are attempted once per record even if fewer
        // than wanted fit.
        if (!record.lootChests) {
            record.lootChests = true;
            placeLootChests(site, record);
        }
        // Beds are laid out only while the record holds none.
        if (record.beds.isEmpty()) {
            Dormitory.furnish(site, record, Blocks.WHITE_BED, null, Set.of());
        }
        if (firstMoveIn) {
            // Job blocks go into the numbered rooms only.
            JobBlocks.place(site, record, rooms(site, templates));
        }
    }

    /// Recolours faces, clears removed blocks, places the bell and stocks store rooms for each
    /// pending piece, then marks it furnished.
    private static void furnishPieces(Site site, SiteRecord record, List<Integer> pending, List<String> templates) {
        List<StructurePiece> pieces = site.start().getPieces();
        // The bell goes into the largest piece whose template is a numbered room.
        int bell = StructurePieces.largestIndex(site.start(), i -> ROOM.matcher(templates.get(i)).matches());
        List<Integer> stores = storeRooms(templates);

        for (int index : pending) {
            StructurePiece piece = pieces.get(index);
            BoundingBox box = piece.getBoundingBox();

            // Only mansion pieces have a template name to match against the faces.
            if (piece instanceof WoodlandMansionPieces.WoodlandMansionPiece mansion) {
                MansionFace.recolor(site.world(), record, mansion, templates.get(index));
            }

            Inhabited.clearRemoved(site, record, box);

            if (index == bell) {
                Inhabited.placeBell(site, record, box);
            }
            // At most three store rooms are stocked.
            if (stores.contains(index)) {
                stockPantry(site, record, box, index);
            }

            // Once marked, a piece no longer comes back as pending, so each piece is processed
            // once.
            record.furnishedPieces.add(index);
        }
    }

    /// Every piece's template name, in piece order; empty for pieces that are not mansion pieces.
    private static List<String> templates(Site site) {
        // Reads each template through the piece's saved tag; a missing key gives an empty name,
        // which keeps the list the same length as the pieces.
        StructurePieceSerializationContext context = StructurePieceSerializationContext.fromLevel(site.world());
        return site.start().getPieces().stream()
                .map(piece -> piece instanceof WoodlandMansionPieces.WoodlandMansionPiece
                        ? piece.createTag(context).getStringOr("Template", "") : "")
                .toList();
    }

    /// The bounds of every numbered room, for the job blocks.
    private static List<BoundingBox> rooms(Site site, List<String> templates) {
        List<StructurePiece> pieces = site.start().getPieces();
        List<BoundingBox> rooms = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            // Non-mansion pieces have empty names, which never match, so they are never rooms.
            if (ROOM.matcher(templates.get(i)).matches()) {
                rooms.add(pieces.get(i).getBoundingBox());
            }
        }
        return rooms;
    }

    /// Up to three store-room piece indices, in piece order.
    private static List<Integer> storeRooms(List<String> templates) {
        List<Integer> stores = new ArrayList<>();
        // Stops scanning once the third store room is found, so later store-room pieces get no
        // pantry.
        for (int i = 0; i < templates.size() && stores.size() < PANTRY_ROOMS; i++) {
            if (STORE_ROOMS.contains(templates.get(i))) {
                stores.add(i);
            }
        }
        return stores;
    }

    /// Places one or two barrels or chests on the room's wall spots. Seeded by the piece index, so
    /// the same room is stocked the same way.
    private static void stockPantry(Site site, SiteRecord record, BoundingBox box, int piece) {
        ServerLevel world = site.world();
        // Example: piece 5 is seeded with PANTRY_SALT ^ 5, so its shuffle, its count and its
        // barrel-or-chest picks repeat on every call.
        RandomSource random = site.random(PANTRY_SALT ^ piece);
        List<Inhabited.WallSpot> spots = Util.toShuffledList(Inhabited.wallSpots(site, record, box).stream(), random);
        int wanted = random.nextIntBetweenInclusive(MIN_PANTRY, MAX_PANTRY);

        int placed = 0;
        for (Inhabited.WallSpot spot : spots) {
            if (placed >= wanted) {
                break;
            }
            BlockPos pos = spot.pos();
            // A wall spot with any entity in its block is skipped.
            if (!world.getEntities(null, new AABB(pos)).isEmpty()) {
                continue;
            }
            // Either a barrel or a chest against the wall, at even odds.
            BlockState container = random.nextBoolean() ? BARREL : Inhabited.chestAgainstWall(world, pos);
            if (Inhabited.placeContainer(site, record, pos, container, Inhabited.PANTRY)) {
                // Only successful placements count, so a room with too few free wall spots ends up
                // with fewer containers.
                placed++;
            }
        }
    }

    /// One or two chests with the mansion loot table, in piece corners, apart from each other and
    /// away from passages.
    private static void placeLootChests(Site site, SiteRecord record) {
        ServerLevel world = site.world();
        RandomSource random = world.getRandom();

        // Corners of every piece, without duplicates.
        Set<BlockPos> corners = new LinkedHashSet<>();
        for (BoundingBox box : StructurePieces.boxes(site.start())) {
            corners.addAll(TenantSpots.corners(world, box));
        }

        List<BlockPos> order = Util.toShuffledList(corners.stream(), random);
        // Count and order come from the world's random source, so they differ from call to call.
        int wanted = random.nextIntBetweenInclusive(MIN_CHESTS, MAX_CHESTS);
        List<BlockPos> placed = new ArrayList<>();
        for (BlockPos pos : order) {
            if (placed.size() >= wanted) {
                break;
            }
            // Example: with a chest at (0,64,0), a corner at (10,64,0) is 10 blocks away, under
            // 16, and is skipped.
            boolean crowded = placed.stream().anyMatch(other -> other.closerThan(pos, CHEST_SPACING));
            BlockState chest = Inhabited.chestAgainstWall(world, pos);
            if (crowded || Doorways.isNearPassage(world, pos)
                    || !Inhabited.placeContainer(site, record, pos, chest, BuiltInLootTables.WOODLAND_MANSION)) {
                continue;
            }
            placed.add(pos);
        }
    }

    /// Removes the mansion's persistent illagers, keeping named ones and those tagged as tenants.
    private static void discardIllagers(Site site) {
        // Only persistence-required illagers inside the site's bounds that have no custom name and
        // no tenant tag are removed.
        site.world().getEntitiesOfClass(AbstractIllager.class, AABB.of(site.bounds()),
                mob -> mob.isPersistenceRequired() && !mob.hasCustomName()
                        && !mob.entityTags().contains(TenantFactory.TAG))
                .forEach(Entity::discard);
    }

    private void spawnStewards(List<Mob> tenants, Site site, int count) {
        // Spots are spread over every piece box; there may be fewer than count, and each spot that
        // yields a vindicator becomes one steward.
        List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
                count, 24, indoors(site));
        for (BlockPos spot : spots) {
            Component name = Component.translatableWithFallback("new_tenants.name.steward", "Steward");
            @Nullable Vindicator steward = TenantFactory.create(site, EntityType.VINDICATOR, spot, name);
            if (steward == null) {
                continue;
            }
            steward.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
            TenantFactory.spawnInto(tenants, site, steward);
        }
    }

    /// Roofed spots only.
    private static Predicate<BlockPos> indoors(Site site) {
        return pos -> TenantSpots.isRoofed(site.world(), pos);
    }

    /// A spot on solid floor inside the site's box, else a roofed spot on solid floor anywhere in
    /// the mansion.
    private static @Nullable BlockPos spot(Site site) {
        ServerLevel world = site.world();
        // Accepts a position only when the block below has a sturdy top face.
        Predicate<BlockPos> fullFloor = pos -> {
            BlockPos floor = pos.below();
            return world.getBlockState(floor).isFaceSturdy(world, floor, Direction.UP);
        };
        @Nullable BlockPos spot = TenantSpots.inside(world, site.box(), TRIES, fullFloor);
        if (spot != null) {
            return spot;
        }
        // Fallback: one roofed, solid-floor spot from all piece boxes, or null when none is found.
        List<BlockPos> any = TenantSpots.spread(world, StructurePieces.boxes(site.start()),
                1, 24, indoors(site).and(fullFloor));
        return any.isEmpty() ? null : any.get(0);
    }
}
