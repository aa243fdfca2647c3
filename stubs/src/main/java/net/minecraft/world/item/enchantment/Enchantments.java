// Stand-in for Minecraft (not its code): the enchantment the mod checks for.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> VANISHING_CURSE =
            new ResourceKey<>(Identifier.withDefaultNamespace("vanishing_curse"));

    private Enchantments() {}
}
