/*
 * Builds the cast for a ruined portal site, either as a hostile band of gold-armoured zombified
 * piglins or as one friendly piglin. A hostile spawn first places a sword-carrying leader at a
 * random spot inside the site box, then places stragglers at spots near the leader. Refills reuse
 * that straggler step, centred on the leader's recorded position. Every mob is built with
 * TenantFactory.create and collected with TenantFactory.spawnInto.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantNames;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/** Gold-armoured zombified piglins hold the ruined portal; a friendly site gets a single piglin. */
final class RuinedPortalStory implements TenantStory {

    /**
     * Number of attempts given to TenantSpots.inside when picking a spot within the site box.
     */
    private static final int TRIES = 64;
    /**
     * Number of attempts given to TenantSpots.near when placing a straggler around a centre.
     */
    private static final int NEAR_TRIES = 16;
    /**
     * The hostile cast size includes the leader, so spawnHostile adds CAST_SIZE - 1 = 2
     * stragglers after him.
     */
    private static final int CAST_SIZE = 3;
    private static final String LEADER_NAME = "Grukh the Last";

    @Override
    public String id() {
        return "ruined_portal";
    }

    @Override
    public int hostileCastSize(Site site) {
        return CAST_SIZE;
    }

    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> spawned = new ArrayList<>();
        BlockPos spot = spot(site);
        ZombifiedPiglin leader = straggler(site, spot, LEADER_NAME, true);
        // Without a leader nothing else spawns, so a failed creation yields an empty list.
        if (leader == null) {
            return spawned;
        }
        TenantFactory.spawnInto(spawned, site, leader);
        spawnStragglers(spawned, site, spot, CAST_SIZE - 1);
        return spawned;
    }

    @Override
    public List<Mob> spawnMissing(Site site, SiteRecord record, int missing) {
        List<Mob> spawned = new ArrayList<>();
        // Refills centre on the leader's recorded position and fall back to a fresh spot in the
        // box; if both are null, the list comes back empty.
        BlockPos center = TenantFactory.leaderPos(site, record);
        if (center == null) {
            center = spot(site);
        }
        if (center != null) {
            spawnStragglers(spawned, site, center, missing);
        }
        return spawned;
    }

    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> spawned = new ArrayList<>();
        Piglin piglin = TenantFactory.create(site, EntityType.PIGLIN, spot(site), Component.literal(site.name()));
        if (piglin == null) {
            return spawned;
        }
        // Keeps it from zombifying outside the Nether; it can also pick up loot.
        piglin.setImmuneToZombification(true);
        piglin.setCanPickUpLoot(true);
        piglin.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.GOLDEN_BOOTS));
        TenantFactory.spawnInto(spawned, site, piglin);
        return spawned;
    }

    @Override
    public boolean earnsFriendlyAdvancement(Player player) {
        // The friendly advancement needs armour that vanilla piglins treat as safe.
        return PiglinAi.isWearingSafeArmor(player);
    }

    @Nullable
    private static BlockPos spot(Site site) {
        // The predicate accepts every candidate, so any position TenantSpots.inside finds is used.
        return TenantSpots.inside(site.world(), site.box(), TRIES, pos -> true);
    }

    @Nullable
    private ZombifiedPiglin straggler(Site site, @Nullable BlockPos spot, String name, boolean leader) {
        ZombifiedPiglin piglin = TenantFactory.create(site, EntityType.ZOMBIFIED_PIGLIN, spot, Component.literal(name));
        if (piglin == null) {
            return null;
        }
        piglin.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
        piglin.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
        piglin.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.GOLDEN_LEGGINGS));
        piglin.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.GOLDEN_BOOTS));
        // All stragglers wear full gold armour, but only the leader gets the golden sword.
        if (leader) {
            piglin.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));
        }
        return piglin;
    }

    private void spawnStragglers(List<Mob> into, Site site, BlockPos center, int count) {
        // Counting from 1 passes indices 1..count to TenantNames.pick with the site key; for
        // example, missing = 2 picks names for 1 and 2.
        for (int i = 1; i <= count; i++) {
            BlockPos spot = TenantSpots.near(site.world(), center, NEAR_TRIES, pos -> true);
            TenantFactory.spawnInto(into, site, straggler(site, spot, TenantNames.pick(site.key(), i), false));
        }
    }
}
