/*
 * Stand-in for Minecraft's Witch: a mob kind with nothing of its own that the project reads.
 */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A witch. */
public class Witch extends Mob {

    /** A new witch of the given type. */
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }
}
