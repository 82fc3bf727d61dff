/*
 * Stand-in for Minecraft's StructureTemplate: the template-local to placed position transform.
 */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;

/** Template placement maths. */
public final class StructureTemplate {
    private StructureTemplate() {
    }

    /**
     * @return a template-local position mirrored, then turned about the template's origin, still relative to the
     *         template position
     */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos local) {
        int x = local.getX();
        int z = local.getZ();
        if (settings.getMirror() == Mirror.LEFT_RIGHT) {
            z = -z;
        } else if (settings.getMirror() == Mirror.FRONT_BACK) {
            x = -x;
        }
        return switch (settings.getRotation()) {
            case CLOCKWISE_90 -> new BlockPos(-z, local.getY(), x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, local.getY(), -x);
            case CLOCKWISE_180 -> new BlockPos(-x, local.getY(), -z);
            case NONE -> new BlockPos(x, local.getY(), z);
        };
    }
}
