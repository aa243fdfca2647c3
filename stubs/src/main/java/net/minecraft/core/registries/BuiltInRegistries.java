// Stand-in for Minecraft (not its code): the entity types the mod looks up.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Map.of(
            Identifier.withDefaultNamespace("text_display"), EntityType.TEXT_DISPLAY));

    private BuiltInRegistries() {}
}
