// Stand-in for Minecraft (not its code): the data a block keeps beside its state.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.component.DataComponentMap;

public class BlockEntity {
    private DataComponentMap components = DataComponentMap.EMPTY;

    public DataComponentMap components() { return components; }

    public void setComponents(DataComponentMap components) { this.components = components; }
}
