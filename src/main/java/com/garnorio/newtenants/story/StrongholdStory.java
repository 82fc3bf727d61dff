/*
 * Manages a stronghold site: a stronghold without a library is forced hostile, and the site counts
 * as resolved once its portal room holds enough filled end portal frames. The hostile path puts an
 * armored castellan on a garrison-floor spot and then spreads plain guardians through every piece;
 * spawnMissing reuses that same spread. The friendly path spawns a librarian first, then residents
 * spread across the pieces. Furnishing is handed to StrongholdHousing, which shares the
 * SiteRecord's furnished pieces and beds between furnish and maintainFriendly. Every spawn spot is
 * checked by a predicate that rejects positions standing on an end portal frame.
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
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jetbrains.annotations.Nullable;

/**
 * The stronghold.
 *
 * <p>Hostile, it holds a garrison of armored zombies led by a castellan with a sword;
 * {@link #spawnMissing} tops the garrison up with plain soldiers.
 *
 * <p>Friendly, a librarian moves in together with a spread of residents; the furnishing lives in
 * {@link StrongholdHousing}. Only strongholds with a library can turn out friendly.
 *
 * <p>A fully filled portal resolves the site: {@link #isResolvedExternally} watches it.
 */
final class StrongholdStory extends BoxStory {

    private static final int TRIES = 96;

    /**
     * Bounds passed to rollCount with GARRISON_SALT; the castellan counts toward the rolled
     * garrison size.
     */
    private static final int MIN_GARRISON = 6;
    private static final int MAX_GARRISON = 10;
    /**
     * These counts include the librarian, so spawnFriendly asks for one fewer resident; a roll of
     * 5 spreads 4 residents.
     */
    private static final int MIN_VILLAGERS = 5;
    private static final int MAX_VILLAGERS = 8;
    /**
     * Level range handed to spawnResidents for the residents; the librarian always gets
     * LIBRARIAN_LEVEL instead.
     */
    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 5;
    private static final int LIBRARIAN_LEVEL = 5;

    /** Every frame filled: a full portal. */
    private static final int FRAME_COUNT = 12;

    /**
     * Separate salts go to rollCount so the garrison roll and the villager roll for one site
     * differ in their input.
     */
    private static final long GARRISON_SALT = 0x5DEECE66DL;
    private static final long VILLAGER_SALT = 2685821657736338717L;

    /** The residents' professions. */
    private static final List<ResourceKey<VillagerProfession>> RESIDENTS = List.of(
            VillagerProfession.LIBRARIAN,
            VillagerProfession.CLERIC,
            VillagerProfession.CARTOGRAPHER,
            VillagerProfession.MASON);

    @Override
    public String id() {
        return "stronghold";
    }

    /** Without a library piece this stronghold never had the friendly story. */
    @Override
    public Variant adjustVariant(ServerLevel world, StructureStart start, Variant rolled) {
        // firstOf returns null when the start has no piece of that type, so a stronghold without a
        // library is hostile whatever was rolled.
        return StructurePieces.firstOf(start, StructurePieceType.STRONGHOLD_LIBRARY) == null
                ? Variant.HOSTILE
                : rolled;
    }

    /** The library for a friendly site, the portal room otherwise. */
    @Override
    @Nullable
    public BoundingBox focus(ServerLevel world, StructureStart start, Variant variant) {
        // Null when the chosen piece type is absent from this stronghold.
        return StructurePieces.firstOf(start, variant == Variant.FRIENDLY
                ? StructurePieceType.STRONGHOLD_LIBRARY
                : StructurePieceType.STRONGHOLD_PORTAL_ROOM);
    }

    /**
     * The site is resolved when every end portal frame in the portal room holds an eye.
     */
    @Override
    public boolean isResolvedExternally(Site site) {
        // Without a portal room, the site can never resolve this way.
        BoundingBox room = StructurePieces.firstOf(site.start(), StructurePieceType.STRONGHOLD_PORTAL_ROOM);
        if (room == null) {
            return false;
        }

        int eyes = 0;
        // Scans every block in the room's box, so the cost grows with the room's volume; a frame
        // counts wherever it stands inside that box.
        for (BlockPos pos : BlockPos.betweenClosed(room)) {
            BlockState state = site.world().getBlockState(pos);
            if (state.is(Blocks.END_PORTAL_FRAME) && state.getValue(EndPortalFrameBlock.HAS_EYE)) {
                eyes++;
            }
        }

        // Frames without an eye are not counted: 11 filled frames give false, 12 give true.
        return eyes >= FRAME_COUNT;
    }

    @Override
    public int hostileCastSize(Site site) {
        // spawnHostile also calls this to size the soldier batch, one below the rolled total.
        return rollCount(site, GARRISON_SALT, MIN_GARRISON, MAX_GARRISON);
    }

    /**
     * The castellan first, soldiers after.
     *
     * @param record unused
     */
    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();

        // Only the castellan stands on a garrisonSpot found inside site.box() and gets a name that
        // includes the site name.
        Zombie castellan = soldier(site, garrisonSpot(site),
                Component.translatableWithFallback("new_tenants.name.castellan", "Castellan %s", site.name()),
                true);
        // If the castellan cannot be created, no soldiers are spawned and the list comes back
        // empty.
        if (castellan == null) {
            return tenants;
        }

        TenantFactory.spawnInto(tenants, site, castellan);
        // The castellan fills one place: a cast size of 8 asks for 7 soldiers, and fewer come if
        // spread finds fewer spots.
        spawnSoldiers(tenants, site, hostileCastSize(site) - 1);
        return tenants;
    }

    /**
     * Plain soldiers to fill the garrison up again.
     *
     * @param missing the shortfall to field
     */
    @Override
    public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        List<Mob> tenants = new ArrayList<>();
        spawnSoldiers(tenants, site, missing);
        return tenants;
    }

    /**
     * The librarian first; the residents follow only if the librarian could be spawned.
     *
     * @return the librarian and the residents
     */
    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        // The librarian's spot is searched inside site.box() with openAir; the residents are
        // spread over the piece boxes instead.
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(site,
                TenantSpots.inside(site.world(), site.box(), TRIES, openAir(site.world())),
                VillagerProfession.LIBRARIAN, LIBRARIAN_LEVEL,
                Component.literal(site.name())));
        // An empty list means the librarian was not added, so the residents are skipped as well.
        if (tenants.isEmpty()) {
            return tenants;
        }
        // Asks for the rolled villager total minus the librarian already placed.
        List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()),
                rollCount(site, VILLAGER_SALT, MIN_VILLAGERS, MAX_VILLAGERS) - 1, 24, openAir(site.world()));
        // Residents take professions from RESIDENTS and levels between MIN_LEVEL and MAX_LEVEL.
        spawnResidents(tenants, site, spots, RESIDENTS, 1, MIN_LEVEL, MAX_LEVEL);
        return tenants;
    }

    @Override
    public Block lanternPost() {
        // The lantern post is the same fence block StrongholdHousing uses.
        return StrongholdHousing.FENCE;
    }

    /** Moves in beds, decoration and job blocks — see {@link StrongholdHousing}. */
    @Override
    public void furnish(Site site, SiteRecord record) {
        // Hostile strongholds are never furnished.
        if (record.variant != Variant.FRIENDLY) {
            return;
        }
        // nothing furnished yet means this is the move-in
        boolean firstMoveIn = record.furnishedPieces.isEmpty();
        // The pending pieces are worked out once and used for both stripping and decorating, in
        // that order.
        List<Integer> pieces = StrongholdHousing.pending(site, record);
        StrongholdHousing.strip(site, record, pieces);
        if (record.beds.isEmpty()) {
            // beds are laid only once; later passes keep the existing ones
            StrongholdHousing.furnishBeds(site, record);
        }
        StrongholdHousing.decorate(site, record, pieces);
        // the job rooms are placed once, at move-in
        if (firstMoveIn) {
            // Job blocks go into the housing's job rooms, with spare rooms passed alongside.
            JobBlocks.place(site, record, StrongholdHousing.jobRooms(site, record), StrongholdHousing.spareJobRooms(site, record));
        }
    }

    /** Strips and decorates any pieces still pending furnishing. */
    @Override
    public void maintainFriendly(Site site, SiteRecord record, SiteState state) {
        // Returning early when nothing is pending keeps the state from being marked dirty without
        // a change.
        List<Integer> pieces = StrongholdHousing.pending(site, record);
        if (pieces.isEmpty()) {
            return;
        }

        StrongholdHousing.strip(site, record, pieces);
        StrongholdHousing.decorate(site, record, pieces);
        state.setDirty();
    }

    /** Open air directly on the garrison floor. */
    @Nullable
    private static BlockPos garrisonSpot(Site site) {
        // Uses the stricter garrisonFloor predicate, so the castellan only stands on garrison
        // floor.
        return TenantSpots.inside(site.world(), site.box(), TRIES, garrisonFloor(site.world()));
    }

    /**
     * An armored zombie: iron from helmet to boots, a sword only for the leader.
     *
     * @param spot where it stands
     * @param name its name, {@code null} leaves it nameless
     * @param leader {@code true} for the castellan with a sword, {@code false} for a plain guardian
     * @return the zombie, {@code null} when it could not be created
     */
    @Nullable
    private static Zombie soldier(Site site, @Nullable BlockPos spot, @Nullable Component name, boolean leader) {
        // Null here means no zombie; no gear is handed out then.
        Zombie zombie = TenantFactory.create(site, EntityType.ZOMBIE, spot, name);
        if (zombie == null) {
            return null;
        }

        // All four armor pieces go to every soldier; only the main hand depends on leader.
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        zombie.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        zombie.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        if (leader) {
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        }

        return zombie;
    }

    /** Spreads guardians, all under the same name, through the stronghold's pieces. */
    private static void spawnSoldiers(List<Mob> tenants, Site site, int count) {
        List<BlockPos> spots = TenantSpots.spread(site.world(), StructurePieces.boxes(site.start()), count, 24,
                garrisonFloor(site.world()));
        // All guardians share one name with no site name, unlike the castellan.
        Component name = Component.translatableWithFallback("new_tenants.name.stronghold_guardian", "Stronghold Guardian");
        for (BlockPos spot : spots) {
            // Each returned spot gets one guardian, so the garrison is smaller when spread finds
            // fewer spots than count.
            TenantFactory.spawnInto(tenants, site, soldier(site, spot, name, false));
        }
    }

    /** Two blocks of air, not standing on an end portal frame. */
    private static boolean isOpenAir(ServerLevel world, BlockPos pos) {
        // Requires air at the feet and head, but not a solid floor; garrisonFloor adds a floor
        // check.
        return world.getBlockState(pos).isAir()
                && world.getBlockState(pos.above()).isAir()
                && !world.getBlockState(pos.below()).is(Blocks.END_PORTAL_FRAME);
    }

    private static Predicate<BlockPos> openAir(ServerLevel world) {
        return pos -> isOpenAir(world, pos);
    }

    /** Open air on the garrison floor. */
    private static Predicate<BlockPos> garrisonFloor(ServerLevel world) {
        // Adds the floor rule: the block below must match Inhabited.GARRISON_FLOOR.
        return pos -> isOpenAir(world, pos)
                && world.getBlockState(pos.below()).is(Inhabited.GARRISON_FLOOR);
    }
}
