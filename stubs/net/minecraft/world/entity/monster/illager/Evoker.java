/*
 * Stand-in for Minecraft's Evoker: an illager kind that spawns empty-handed.
 */
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An evoker. */
public class Evoker extends AbstractIllager {

    /** A new evoker of the given type. */
    public Evoker(EntityType<? extends Evoker> type, Level level) {
        super(type, level);
    }
}
