// Stand-in for Minecraft (not its code): the type of enchantment keys.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
    private Enchantment() {}
}
