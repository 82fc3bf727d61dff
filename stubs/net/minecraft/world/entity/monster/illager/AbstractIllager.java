/*
 * Stand-in for Minecraft's AbstractIllager: the common base of the illager kinds, which the
 * project searches for by class.
 */
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** An illager. */
public abstract class AbstractIllager extends Mob {

    /** A new illager of the given type. */
    protected AbstractIllager(EntityType<? extends AbstractIllager> type, Level level) {
        super(type, level);
    }
}
