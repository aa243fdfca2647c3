// Stand-in for Minecraft (not its code): a kind of entity.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String id) {
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = new EntityType<>("text_display");
}
