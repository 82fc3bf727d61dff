/*
 * Opens the villager's protected trade refill to the mod. TenantFactory casts a villager to this
 * interface to fill the offers of each trade level it deals the villager into.
 */
package com.garnorio.newtenants.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for {@link Villager}'s trade refill.
 */
@Mixin(Villager.class)
public interface VillagerEntityInvoker {
    /**
     * Adds the offers of the villager's current level, as the villager does when it levels up.
     *
     * @param level the level the villager is in
     */
    @Invoker("updateTrades")
    void newTenants$fillRecipes(ServerLevel level);
}
