/*
 * Builds tenant mobs for a site. create places a new entity at the centre of a block with a random
 * facing and rejects the spot if the mob would collide. It then finalizes the spawn, strips riders
 * and gear, and calls adopt, which names, persists, tags and homes the mob. The returned mob is
 * not yet in the world: callers hand it to spawnInto, which adds it and records it in their list.
 * createVillager builds on create and then deals trades one level at a time, while dyed and
 * unbreakableCap make leather items.
 */
package com.garnorio.newtenants.tenant;

import com.garnorio.newtenants.mixin.VillagerEntityInvoker;
import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;

import org.jetbrains.annotations.Nullable;

/**
 * Spawn a blank mob inside a {@link Site}'s room and mark it as a tenant of
 * that site.
 */
public final class TenantFactory {

    /** Entity tag every tenant carries. */
    public static final String TAG = "new_tenants_tenant";

    private TenantFactory() {
    }

    /**
     * Spawn a mob inside the site's room. Returns {@code null} when the spot
     * is invalid or the entity fails to appear -- the caller decides whether
     * that's a problem.
     */
    @Nullable
    public static <T extends Mob> T create(Site s, EntityType<T> type, @Nullable BlockPos pos,
                                            @Nullable Component name) {
        // A null position means no spot was found, so nothing is created.
        if (pos == null) return null;
        ServerLevel w = s.world();
        T mob = type.create(w, EntitySpawnReason.EVENT);
        if (mob == null) return null;
        // Adding 0.5 centres the mob on the block; yaw is random in [0, 360) and pitch is level.
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, w.getRandom().nextFloat() * 360f, 0);
        // The collision test has to follow snapTo because it uses the mob's box at its new place;
        // a blocked spot drops the created mob without ever adding it to the world.
        if (!w.noCollision(mob)) return null;
        // Finalizing first lets the following calls override whatever it picked, such as a baby
        // form, held items or armour.
        mob.finalizeSpawn(w, w.getCurrentDifficultyAt(pos), EntitySpawnReason.EVENT, null);
        mob.setBaby(false);
        // a tenant starts neither mounted nor carrying riders
        mob.stopRiding();
        mob.ejectPassengers();
        clearGear(mob);
        mob.setCanPickUpLoot(false);
        adopt(s, mob, name);
        return mob;
    }

    /**
     * Mark a mob as a tenant. The home's <em>position</em> is decided by the
     * story.
     */
    public static void adopt(Site s, Mob mob, @Nullable Component name) {
        if (name != null) {
            mob.setCustomName(name);
            mob.setCustomNameVisible(true);
        }
        // Without this, named-or-not tenants could despawn like ordinary mobs.
        mob.setPersistenceRequired();
        mob.addTag(TAG);
        // The story picks the home block, and the radius comes from the site's box.
        mob.setHomeTo(s.story().home(s, mob), homeRadius(s));
    }

    /**
     * How far a tenant may wander from home: enough to cover the site, never
     * less than a block.
     */
    public static int homeRadius(Site s) {
        // Half the box's horizontal diagonal, rounded up: a 10 by 10 box gives hypot 14.14, half
        // 7.07, radius 8; a 1 by 1 box gives 0.71, radius 1.
        double across = Math.hypot(s.box().getXSpan(), s.box().getZSpan());
        return Math.max(1, (int) Math.ceil(across / 2.0));
    }

    /**
     * Position of the site's leader, or {@code null} when there is none or it
     * cannot be found in the world.
     */
    @Nullable
    public static BlockPos leaderPos(Site s, SiteRecord rec) {
        // A leader that is recorded but not found, for example unloaded, also yields null.
        Entity leader = rec.leader == null ? null : s.world().getEntity(rec.leader);
        return leader == null ? null : leader.blockPosition();
    }

    /** Add the mob and its passengers to the world and record it in {@code out}. */
    public static void spawnInto(List<Mob> out, Site s, @Nullable Mob mob) {
        if (mob == null) return;
        // Passengers are added too, which matters for mobs passed to adopt directly; create has
        // already ejected any riders.
        s.world().addFreshEntityWithPassengers(mob);
        out.add(mob);
    }

    /** Spawn a villager dealt into a profession and a trade level. */
    @Nullable
    public static Villager createVillager(Site s, BlockPos pos, ResourceKey<VillagerProfession> profession,
                                           int level, Component name) {
        Villager v = create(s, EntityType.VILLAGER, pos, name);
        if (v == null) return null;
        RegistryAccess registries = s.world().registryAccess();
        // Starting at level 1 makes getOffers fill the first tier of trades before the loop adds
        // higher tiers.
        VillagerData data = v.getVillagerData()
                .withType(registries, VillagerType.byBiome(s.world().getBiome(pos)))
                .withProfession(registries, profession)
                .withLevel(1);
        v.setVillagerData(data);
        v.getOffers();
        // Each higher level is set before its recipes are filled, so a level of 3 adds tier 2 and
        // then tier 3, and a level of 1 or less skips the loop.
        for (int lvl = 2; lvl <= level; lvl++) {
            v.setVillagerData(data.withLevel(lvl));
            ((VillagerEntityInvoker) v).newTenants$fillRecipes(s.world());
        }
        // The villager's experience is set to the minimum for its final level, so it starts at the
        // bottom of that level.
        v.setVillagerXp(VillagerData.getMinXpPerLevel(level));
        return v;
    }

    /**
     * Empty every equipment slot and stop it from dropping; the saddle slot's
     * drop chance is left as it is.
     */
    public static void clearGear(Mob mob) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mob.setItemSlot(slot, ItemStack.EMPTY);
            // Every other slot gets a drop chance of zero, so the emptied gear can never drop
            // later.
            if (slot != EquipmentSlot.SADDLE) mob.setDropChance(slot, 0f);
        }
    }

    /** A dyed leather cap that will not wear out. */
    public static ItemStack unbreakableCap(int color) {
        ItemStack hat = dyed(Items.LEATHER_HELMET, color);
        // The unbreakable component stops the cap from losing durability.
        hat.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        return hat;
    }

    /**
     * The colour is an RGB integer stored as the item's dye colour.
     */
    public static ItemStack dyed(Item item, int color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(color));
        return stack;
    }
}
