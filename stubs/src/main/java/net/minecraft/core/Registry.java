// Stand-in for Minecraft (not its code): values looked up by identifier.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record Registry<T>(Map<Identifier, T> entries) {
    public T getValue(Identifier id) { return entries.get(id); }
}
