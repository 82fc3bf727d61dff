/*
 * Stand-in for Minecraft's FlowerPotBlock: a flower pot, empty or holding a plant.
 */
package net.minecraft.world.level.block;

/** A flower pot. */
public class FlowerPotBlock extends Block {
    private final Block potted;

    /** A pot holding the given plant (air for an empty pot). */
    public FlowerPotBlock(Block potted) {
        super(Form.SMALL, 0);
        this.potted = potted;
    }

}
