/*
 * Stand-in for Minecraft's TransparentBlock: a see-through full block such as glass.
 */
package net.minecraft.world.level.block;

/** A see-through cube. */
public class TransparentBlock extends Block {
    /** A transparent cube. */
    public TransparentBlock() {
        super(Form.CLEAR_CUBE, 0);
    }
}
