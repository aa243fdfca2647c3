// Stand-in for Minecraft (not its code): a player's profile.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {}
