/*
 * Stand-in for Minecraft's Parrot: a mob kind with nothing of its own that the project reads.
 */
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A parrot. */
public class Parrot extends Mob {

    /** A new parrot of the given type. */
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }
}
