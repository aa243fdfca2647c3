// Stand-in for Minecraft (not its code): the key of a typed data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
