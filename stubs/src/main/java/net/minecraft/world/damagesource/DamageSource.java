// Stand-in for Minecraft (not its code): what dealt the damage.
package net.minecraft.world.damagesource;

public record DamageSource(DamageType type) {
    public record DamageType(String msgId) {}
}
