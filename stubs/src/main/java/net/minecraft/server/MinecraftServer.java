// Stand-in for Minecraft (not its code): one overworld, the players with their op levels, the
// command dispatcher and the server tick. What players and the console see is printed to out,
// colour codes left out.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    /** Stands in for the permission set of a profile. */
    public record Permissions(PermissionLevel level) {}

    private final PrintStream out;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD, 63);
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public MinecraftServer(PrintStream out) { this.out = out; }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension.equals(overworld.dimension()) ? overworld : null;
    }

    public ServerLevel overworld() { return overworld; }

    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    public Permissions getProfilePermissions(NameAndId profile) {
        return new Permissions(PermissionLevel.byId(opLevels.getOrDefault(profile.id(), 0)));
    }

    /** A player joins at spawn 0 64 0 with the given op level. */
    public ServerPlayer join(String name, int opLevel) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.setPos(0.5, 64, 0.5);
        players.put(name, player);
        opLevels.put(player.getUUID(), opLevel);
        return player;
    }

    public ServerPlayer getPlayer(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " (join first)");
        return player;
    }

    public void tick() { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this); }

    public void print(String line) { out.println(line.replaceAll("\u00a7.", "")); }
}
