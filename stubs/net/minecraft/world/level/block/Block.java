/*
 * Stand-in for Minecraft's Block: a kind of block with an id, its state properties and the few
 * physical traits the project reads (sturdy faces, motion blocking, light emission and dampening,
 * shape occlusion, fluid, centre support, survival).
 */
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/** A kind of block. */
public class Block {
    /**
     * The stand-in's physical forms: each fixes whether the block is air, blocks motion, has sturdy
     * faces, renders solid, stops light, occludes by shape, holds a fluid and supports a centre.
     */
    public enum Form {
        AIR(false, false, false, 0, false, false, true),
        CUBE(true, true, true, 15, false, true, false),
        CLEAR_CUBE(true, true, false, 0, false, true, false),
        PART(true, false, false, 0, false, false, false),
        SHAPED(true, false, false, 0, true, false, false),
        POST(true, false, false, 0, false, true, false),
        SMALL(false, false, false, 0, false, false, false),
        PLANT(false, false, false, 0, false, false, true),
        FLUID(false, false, false, 1, false, false, true);

        public final boolean motion;
        public final boolean sturdy;
        public final boolean solidRender;
        public final int dampening;
        public final boolean shapeOcclusion;
        public final boolean centre;
        public final boolean replaceable;

        Form(boolean motion, boolean sturdy, boolean solidRender, int dampening, boolean shapeOcclusion,
             boolean centre, boolean replaceable) {
            this.motion = motion;
            this.sturdy = sturdy;
            this.solidRender = solidRender;
            this.dampening = dampening;
            this.shapeOcclusion = shapeOcclusion;
            this.centre = centre;
            this.replaceable = replaceable;
        }
    }

    private static final List<BooleanProperty> SIDES = List.of(BlockStateProperties.NORTH, BlockStateProperties.EAST,
            BlockStateProperties.SOUTH, BlockStateProperties.WEST);

    final Form form;
    private final int light;
    private final BlockState defaultState;
    Identifier id;

    /** A block of a form, a light emission and its properties, each at its first value. */
    public Block(Form form, int light, Property<?>... properties) {
        this.form = form;
        this.light = light;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    /** @return the block's default state */
    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** @return the physical form */
    public Form form() {
        return form;
    }

    /**
     * Stand-in only: whether the block has a collision shape. Small blocks such as carpets, candles,
     * pots and lanterns have one without blocking motion; plants and banners have none.
     */
    public boolean hasCollision() {
        return form.motion || form == Form.SMALL && !(this instanceof VegetationBlock) && !(this instanceof BannerBlock);
    }

    /** @return the block's id */
    public Identifier getId() {
        return id;
    }

    /** @return the light the state gives off */
    public int getLightEmission(BlockState state) {
        return light;
    }

    /** @return whether the state may stand at pos */
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** @return a new block entity for the state, or null when the block has none */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** @return whether the face of the block at pos toward side can hold a small centred block */
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction side) {
        BlockState state = level.getBlockState(pos);
        return state.isFaceSturdy(level, pos, side)
                || state.getBlock().form.centre && side.getAxis() == Direction.Axis.Y;
    }

    /** @return the state with its side connections worked out from its neighbours */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState updated = state;
        int i = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BooleanProperty property = SIDES.get(i++);
            if (updated.hasProperty(property)) {
                BlockPos next = pos.relative(side);
                BlockState neighbour = level.getBlockState(next);
                boolean connects = neighbour.isFaceSturdy(level, next, side.getOpposite())
                        || neighbour.getBlock().getClass() == state.getBlock().getClass();
                updated = updated.setValue(property, connects);
            }
        }
        return updated;
    }

    /** @return whether the block may stand on the block below; plants use it */
    protected static boolean onSoil(LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.DIRT) || below.is(Blocks.PODZOL) || below.is(Blocks.MYCELIUM)
                || below.is(Blocks.MOSS_BLOCK) || below.is(Blocks.FARMLAND) || below.is(Blocks.COARSE_DIRT);
    }

    /** @return whether a face of the state is sturdy; the full cubes have six */
    public boolean isFaceSturdy(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return form.sturdy;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
