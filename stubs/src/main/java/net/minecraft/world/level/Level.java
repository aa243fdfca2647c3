// Stand-in for Minecraft (not its code): a world; the stand-in runs server side only.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));

    public boolean isClientSide() { return false; }
}
