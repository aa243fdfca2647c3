// Stand-in for Minecraft (not its code): the typed key of a registry entry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {}
