/*
 * Stand-in for Minecraft's BooleanProperty: a true/false block state property.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A true/false property; false by default. */
public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(false, true));
    }

    /** @return a new property of that name */
    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
