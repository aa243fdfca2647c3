// Stand-in for Minecraft (not its code): a kind of item.
package net.minecraft.world.item;

public final class Item {
    private final String name;

    public Item(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
