/*
 * Stand-in for Minecraft's BlockState: a block with values for its properties, and the traits the
 * project reads from it.
 */
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** An immutable block state; equal blocks and values make equal states. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** A state of block with the given values. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    /** @return the block */
    public Block getBlock() {
        return block;
    }

    /** @return whether the state is of the block */
    public boolean is(Block other) {
        return block == other;
    }

    /** @return whether the block is in the tag */
    public boolean is(TagKey<Block> tag) {
        return BlockTags.contains(tag, block);
    }

    /** @return whether the block is air */
    public boolean isAir() {
        return block.form() == Block.Form.AIR;
    }

    /** @return whether the state has the property */
    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    /** @return the property's value; throws when the block has no such property */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    /** @return the state with the property set; throws when the block has no such property */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /** @return whether the face toward side is a full sturdy face */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction side) {
        return block.isFaceSturdy(this, level, pos, side);
    }

    /** @return whether the state may stand at pos */
    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    /** @return whether mobs collide with it */
    public boolean blocksMotion() {
        return block.form().motion;
    }

    /** @return whether it is an opaque full cube */
    public boolean isSolidRender() {
        return block.form().solidRender;
    }

    /** @return how much light it takes away */
    public int getLightDampening() {
        return block.form().dampening;
    }

    /** @return whether light is stopped by its shape rather than passing */
    public boolean useShapeForLightOcclusion() {
        return block.form().shapeOcclusion;
    }

    /** @return the fluid it holds */
    public FluidState getFluidState() {
        return block.form() == Block.Form.FLUID ? FluidState.SOURCE : FluidState.EMPTY;
    }

    /** @return the light it gives off */
    public int getLightEmission() {
        return block.getLightEmission(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block.getId() + (values.isEmpty() ? "" : values.toString());
    }
}
