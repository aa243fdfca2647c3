// Stand-in for Minecraft (not its code): the enchantments on a stack (levels left out).
package net.minecraft.world.item.enchantment;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;

public record ItemEnchantments(Set<Holder<Enchantment>> keySet) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Set.of());

    @Override
    public String toString() {
        return keySet.stream().map(holder -> holder.key().location().path()).collect(Collectors.joining(", ", "[", "]"));
    }
}
