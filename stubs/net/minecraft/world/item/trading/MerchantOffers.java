/*
 * Stand-in for Minecraft's MerchantOffers: the list of a trader's offers.
 */
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A trader's offers, in order. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
}
