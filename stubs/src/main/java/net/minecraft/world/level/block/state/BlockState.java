// Stand-in for Minecraft (not its code): an immutable block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class BlockState {
    private final Block block;
    private final Map<EnumProperty<?>, Object> values;

    public BlockState(Block block, Map<EnumProperty<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    /**
     * Any property is accepted and added here, unlike Minecraft, which throws if the block does
     * not have that property.
     */
    public <T> BlockState setValue(EnumProperty<T> property, T value) {
        Map<EnumProperty<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean isSolid() { return block.solid; }

    public FluidState getFluidState() { return new FluidState(block.fluid); }

    public record FluidState(boolean fluid) {
        public boolean isEmpty() { return !fluid; }
    }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
