// Stand-in for Minecraft (not its code): a named set of registry entries, such as damage types.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(String location, Set<T> members) {}
