/*
 * Stand-in for Minecraft's Villager: keeps its VillagerData, experience and trade offers. The
 * offers come from a plain table: each profession buys one raw item for emeralds and sells one
 * ware, and every level from 1 to 5 adds one offer of each at its own price. getOffers fills the
 * current level's offers on its first call and updateTrades adds the current level's.
 *
 * This is the one stand-in class that names a project type: in the game, the project's Mixin
 * interface VillagerEntityInvoker is applied to Villager and its @Invoker calls updateTrades; here
 * Villager implements that interface directly and does the same call.
 */
package net.minecraft.world.entity.npc.villager;

import com.garnorio.newtenants.mixin.VillagerEntityInvoker;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A villager. */
public class Villager extends Mob implements VillagerEntityInvoker {

    /** The highest trade level. */
    private static final int MAX_LEVEL = 5;

    /** Per profession: the raw item it buys, then the ware it sells. Professions not here don't trade. */
    private static final Map<ResourceKey<VillagerProfession>, List<Item>> WARES = Map.of(
            VillagerProfession.CARTOGRAPHER, List.of(Items.PAPER, Items.MAP),
            VillagerProfession.CLERIC, List.of(Items.ROTTEN_FLESH, Items.REDSTONE),
            VillagerProfession.FARMER, List.of(Items.WHEAT, Items.BREAD),
            VillagerProfession.LIBRARIAN, List.of(Items.PAPER, Items.BOOK),
            VillagerProfession.MASON, List.of(Items.CLAY_BALL, Items.BRICK),
            VillagerProfession.SHEPHERD, List.of(Items.WHITE_WOOL, Items.SHEARS));

    private VillagerData villagerData;
    private int villagerXp;
    @Nullable
    private MerchantOffers offers;

    /** A new plains villager without a profession, at level 1. */
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        villagerData = new VillagerData(
                level.registryAccess().lookupOrThrow(Registries.VILLAGER_TYPE).get(VillagerType.PLAINS).orElseThrow(),
                level.registryAccess().lookupOrThrow(Registries.VILLAGER_PROFESSION)
                        .get(VillagerProfession.NONE).orElseThrow(),
                1);
    }

    /** The villager's type, profession and level. */
    public VillagerData getVillagerData() {
        return villagerData;
    }

    /** Sets the villager's type, profession and level; offers already dealt stay. */
    public void setVillagerData(VillagerData data) {
        villagerData = data;
    }

    /** Sets the villager's trading experience. */
    public void setVillagerXp(int xp) {
        villagerXp = xp;
    }

    /** The villager's offers; the first call deals the current level's offers. */
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel server) {
                updateTrades(server);
            }
        }
        return offers;
    }

    /**
     * Adds the offers of the villager's current level from the table: the profession's raw item
     * bought, 22 less twice the level of them for an emerald, and its ware sold for as many
     * emeralds as the level. The table is fixed, so the level's random is not needed.
     */
    protected void updateTrades(ServerLevel level) {
        List<Item> wares = villagerData.profession().unwrapKey().map(WARES::get).orElse(null);
        int tier = villagerData.level();
        if (wares == null || tier < 1 || tier > MAX_LEVEL) {
            return;
        }
        if (offers == null) {
            offers = new MerchantOffers();
        }
        offers.add(new MerchantOffer(new ItemStack(wares.get(0), 22 - 2 * tier), new ItemStack(Items.EMERALD)));
        offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, tier), new ItemStack(wares.get(1))));
    }

    /** Fills the current level's trades: what the project's Mixin invoker does in the game. */
    @Override
    public void newTenants$fillRecipes(ServerLevel level) {
        updateTrades(level);
    }
}
