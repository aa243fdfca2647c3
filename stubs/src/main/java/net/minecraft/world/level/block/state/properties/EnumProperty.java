// Stand-in for Minecraft (not its code): a named block state property.
package net.minecraft.world.level.block.state.properties;

public record EnumProperty<T>(String name) {
    @Override
    public String toString() { return name; }
}
