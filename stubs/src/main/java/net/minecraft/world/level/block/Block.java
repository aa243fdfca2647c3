// Stand-in for Minecraft (not its code): a kind of block.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Built from a name and two flags, unlike Minecraft's Block, which takes Properties.
 */
public class Block {
    public final String name;
    public final boolean solid;
    public final boolean fluid;
    protected BlockState defaultState;

    public Block(String name, boolean solid, boolean fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
        this.defaultState = new BlockState(this, Map.of());
    }

    public BlockState defaultBlockState() { return defaultState; }

    @Override
    public String toString() { return name; }
}
