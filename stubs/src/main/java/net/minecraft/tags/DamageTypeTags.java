// Stand-in for Minecraft (not its code): damage type tags; void and kill damage bypass
// invulnerability, so no totem stops them.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = new TagKey<>("bypasses_invulnerability",
            Set.of(new DamageType("outOfWorld"), new DamageType("genericKill")));

    private DamageTypeTags() {}
}
