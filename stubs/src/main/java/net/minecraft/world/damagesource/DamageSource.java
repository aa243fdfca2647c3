// Stand-in for Minecraft (not its code): what dealt the damage.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

public record DamageSource(DamageType type) {
    public record DamageType(String msgId) {}

    public boolean is(TagKey<DamageType> tag) { return tag.members().contains(type); }
}
