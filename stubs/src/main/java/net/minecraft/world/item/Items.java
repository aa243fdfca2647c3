// Stand-in for Minecraft (not its code): the few items of the stand-in; the console's give takes
// their names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item STONE = new Item("stone");
    public static final Item DIRT = new Item("dirt");
    public static final Item DIAMOND = new Item("diamond");
    public static final Item DIAMOND_SWORD = new Item("diamond_sword");
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet");
    public static final Item SHIELD = new Item("shield");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");

    private Items() {}
}
