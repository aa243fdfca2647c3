// Stand-in for Minecraft (not its code): the chest block with its type and facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block {
    public static final EnumProperty<ChestType> TYPE = new EnumProperty<>("type");
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing");

    public ChestBlock() {
        super("chest", true, false);
        defaultState = defaultState.setValue(TYPE, ChestType.SINGLE).setValue(FACING, Direction.NORTH);
    }
}
