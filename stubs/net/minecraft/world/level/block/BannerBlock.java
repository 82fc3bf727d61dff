/*
 * Stand-in for Minecraft's BannerBlock: a banner standing on the floor or hanging on a wall.
 */
package net.minecraft.world.level.block;

/** A banner. */
public class BannerBlock extends Block {
    /** A banner block. */
    public BannerBlock() {
        super(Form.SMALL, 0);
    }
}
