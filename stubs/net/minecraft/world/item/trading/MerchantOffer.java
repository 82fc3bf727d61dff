/*
 * Stand-in for Minecraft's MerchantOffer: one trade, a cost paid for a result.
 */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade. */
public class MerchantOffer {

    private final ItemStack costA;
    private final ItemStack result;

    /** A trade of {@code costA} for {@code result}. */
    public MerchantOffer(ItemStack costA, ItemStack result) {
        this.costA = costA;
        this.result = result;
    }

    /** The trade as {@code cost -> result}. */
    @Override
    public String toString() {
        return costA + " -> " + result;
    }
}
