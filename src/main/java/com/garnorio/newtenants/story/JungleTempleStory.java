/*
 * Places and equips the jungle temple's tenants and companions. Hostile spawns a skeleton keeper
 * on a roofed spot, then bow-armed skeleton guards around that spot. Friendly spawns a
 * cartographer villager there instead. Parrots are put on the temple's top, or beside the leader
 * spot when no top spot is found; their UUIDs are kept in the site record rather than in the
 * returned tenant list. Every spot search is bounded by a try count and may come back empty.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/// Jungle temple: a skeleton keeper with guards when hostile, a cartographer when friendly.
final class JungleTempleStory implements TenantStory {
    /**
     * Dye colour shared by every skeleton's cap and by the keeper's chestplate.
     */
    private static final int LEAF_GREEN = 0x3f6b2a;

    /**
     * Attempts at a spot on top of the temple for the parrots.
     */
    private static final int TRIES = 5;
    /**
     * Attempts at a roofed leader spot inside the spot box.
     */
    private static final int INSIDE_TRIES = 120;
    /**
     * Attempts per guard or parrot at a spot near its centre.
     */
    private static final int NEAR_TRIES = 16;

    /// How far the spot box stays in from the temple's outer walls.
    private static final int WALL_INSET = 2;
    /// How far below the temple's box the spot box reaches.
    private static final int BASEMENT_DEPTH = 4;

    private static final int GUARDS = 2;
    private static final int PARROTS = 2;

    @Override
    public String id() {
        return "jungle_pyramid";
    }

    @Override
    public int lightCount() {
        return 6;
    }

    @Override
    public BoundingBox spotBox(Site site) {
        // Example: a temple box from (0,60,0) to (20,75,20) gives a spot box from (2,56,2) to
        // (18,75,18): pulled in two blocks on each side and four blocks below the floor, with the
        // top unchanged.
        BoundingBox temple = site.box();
        return new BoundingBox(temple.minX() + WALL_INSET, temple.minY() - BASEMENT_DEPTH,
                temple.minZ() + WALL_INSET, temple.maxX() - WALL_INSET, temple.maxY(),
                temple.maxZ() - WALL_INSET);
    }

    @Override
    public int hostileCastSize(Site site) {
        // Always three: the keeper plus the fixed number of guards, whatever the site.
        return 1 + GUARDS;
    }

    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        @Nullable BlockPos leaderSpot = leaderSpot(site);
        Component name = Component.translatableWithFallback("new_tenants.name.keeper", "Keeper %s", site.name());

        @Nullable Skeleton keeper = skeleton(site, leaderSpot, name, true);
        // Without a keeper the list comes back empty, and neither guards nor parrots are spawned.
        if (keeper == null) {
            return tenants;
        }
        TenantFactory.spawnInto(tenants, site, keeper);
        spawnGuards(tenants, site, leaderSpot, GUARDS);
        // Parrots are added only while the record holds no companions, so later hostile spawns at
        // the same site do not pile up more parrots.
        if (record.companions.isEmpty()) {
            spawnParrots(site, record, leaderSpot, PARROTS);
        }
        return tenants;
    }

    @Override
    public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        List<Mob> tenants = new ArrayList<>();
        // Missing guards gather around the leader's recorded position if there is one, else around
        // a fresh roofed spot; with neither, nothing is respawned.
        @Nullable BlockPos center = TenantFactory.leaderPos(site, record);
        if (center == null) {
            center = leaderSpot(site);
        }
        if (center == null) {
            return tenants;
        }
        spawnGuards(tenants, site, center, missing);
        return tenants;
    }

    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();

        @Nullable BlockPos leaderSpot = leaderSpot(site);
        if (leaderSpot == null) {
            return tenants;
        }
        // A level 3 cartographer named after the site.
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(site, leaderSpot,
                VillagerProfession.CARTOGRAPHER, 3, Component.literal(site.name())));

        // One parrot follows only when the villager actually made it into the list; this path does
        // not check existing companions.
        if (!tenants.isEmpty()) {
            spawnParrots(site, record, leaderSpot, 1);
        }
        return tenants;
    }

    /// Where the leader stands: a roofed spot inside the spot box.
    private @Nullable BlockPos leaderSpot(Site site) {
        // Returns null when none of the tries lands on a roofed position.
        return TenantSpots.inside(site.world(), spotBox(site), INSIDE_TRIES,
                pos -> TenantSpots.isRoofed(site.world(), pos));
    }

    /// A skeleton with its bow and a green cap; the leader wears a green chestplate too.
    private @Nullable Skeleton skeleton(Site site, @Nullable BlockPos pos, Component name, boolean leader) {
        @Nullable Skeleton skeleton = TenantFactory.create(site, EntityType.SKELETON, pos, name);
        if (skeleton == null) {
            return null;
        }
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        skeleton.setItemSlot(EquipmentSlot.HEAD, TenantFactory.unbreakableCap(LEAF_GREEN));
        if (leader) {
            skeleton.setItemSlot(EquipmentSlot.CHEST, TenantFactory.dyed(Items.LEATHER_CHESTPLATE, LEAF_GREEN));
        }
        // Called after the bow goes into the main hand, so the skeleton re-picks its attack goal
        // for the weapon it now holds.
        skeleton.reassessWeaponGoal();
        return skeleton;
    }

    private void spawnGuards(List<Mob> tenants, Site site, BlockPos center, int count) {
        for (int i = 0; i < count; i++) {
            // Each guard searches for its own roofed spot near the same centre.
            BlockPos pos = TenantSpots.near(site.world(), center, NEAR_TRIES,
                    spot -> TenantSpots.isRoofed(site.world(), spot));
            TenantFactory.spawnInto(tenants, site, skeleton(site, pos,
                    Component.translatableWithFallback("new_tenants.name.temple_guard", "Temple Guard"), false));
        }
    }

    /// Parrots near a spot on top of the temple, or near the fallback if none is found.
    private void spawnParrots(Site site, SiteRecord record, BlockPos fallback, int count) {
        // The roof spot is searched once, so all parrots of one call cluster around the same
        // point.
        BlockPos roof = TenantSpots.onTop(site.world(), site.box(), TRIES);
        for (int i = 0; i < count; i++) {
            @Nullable BlockPos pos = roof != null
                    ? TenantSpots.near(site.world(), roof, NEAR_TRIES, spot -> true)
                    : TenantSpots.near(site.world(), fallback, NEAR_TRIES, spot -> true);
            @Nullable Parrot parrot = TenantFactory.create(site, EntityType.PARROT, pos, null);
            if (parrot == null) {
                continue;
            }
            // Parrots go straight into the world instead of the tenant list, and their UUIDs are
            // stored as companions in the record.
            site.world().addFreshEntityWithPassengers(parrot);
            record.addCompanion(parrot.getUUID());
        }
    }
}
