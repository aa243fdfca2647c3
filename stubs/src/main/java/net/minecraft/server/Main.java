// Stand-in dedicated server (not Minecraft's code): loads each mod whose fabric.mod.json is on
// the class path, fires command registration, makes the overworld, then reads console lines
// from standard input until its end (see the README for the lines it takes).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
    public final MinecraftServer server;

    private Main(MinecraftServer server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Main host = start(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) host.console(line);
        System.out.println("Server stopped");
    }

    public static Main start(PrintStream out) throws Exception {
        // Runs only the main entrypoints, each read as a plain class name; Fabric Loader also
        // resolves dependencies and accepts entrypoints written as objects with a value.
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                out.println("Loading mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("main")) continue;
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("main"))
                    ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitialize();
            }
        }
        MinecraftServer server = new MinecraftServer(out);
        // Passes null where Fabric passes the command build context, so a listener that reads it
        // gets null here.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands(), null, Commands.CommandSelection.DEDICATED);
        out.println("Done: overworld ready (stone up to y 63), spawn 0 64 0");
        return new Main(server);
    }

    /** Runs one console line; what it shows goes to the server's output. */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> {
                    server.join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    server.print(words[1] + " joined the game");
                }
                // The text after the name always runs as a command, with or without a slash; in
                // Minecraft, chat without a slash is a message.
                case "chat" -> command(new CommandSourceStack(server, server.getPlayer(words[1])), line.trim().split(" ", 3)[2]);
                case "tab" -> {
                    String text = line.split(" ", 3)[2];
                    server.print("[tab] " + String.join(", ", server.getCommands().getCompletionSuggestions(
                            text.startsWith("/") ? text.substring(1) : text,
                            new CommandSourceStack(server, server.getPlayer(words[1])))));
                }
                case "give" -> give(words);
                case "kill" -> {
                    ServerPlayer player = server.getPlayer(words[1]);
                    if (words.length > 4) {
                        BlockPos pos = pos(words, 2);
                        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                    }
                    boolean inVoid = player.blockPosition().getY() < server.overworld().dimensionType().minY();
                    // Kill damage here is generic, never genericKill, so a totem still saves from
                    // it, unlike Minecraft's kill command; void damage starts right below the
                    // minimum Y, where Minecraft starts it 64 blocks lower.
                    player.die(new DamageSource(new DamageSource.DamageType(inVoid ? "outOfWorld" : "generic")));
                }
                case "use" -> {
                    ServerPlayer player = server.getPlayer(words[1]);
                    BlockPos pos = pos(words, 2);
                    if (UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND,
                            new BlockHitResult(pos)) == InteractionResult.PASS
                            && server.overworld().getBlockEntity(pos) instanceof ChestBlockEntity chest)
                        server.print(words[1] + " opened the chest at " + pos + contents(chest));
                }
                case "hit" -> hit(server.getPlayer(words[1]), pos(words, 2), words.length > 5 && words[5].equals("sneak"));
                case "setblock" -> server.overworld().setBlockAndUpdate(pos(words, 1),
                        ((Block) Blocks.class.getField(words[4].toUpperCase()).get(null)).defaultBlockState());
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tick();
                }
                case "look" -> {
                    BlockPos pos = pos(words, 1);
                    StringBuilder text = new StringBuilder(pos + ": " + server.overworld().getBlockState(pos));
                    if (server.overworld().getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                        Component name = chest.components().get(DataComponents.CUSTOM_NAME);
                        if (name != null) text.append(" \"").append(name.getString()).append('"');
                        text.append(contents(chest));
                    }
                    server.print(text.toString());
                }
                case "inv" -> server.print(words[1] + ":" + contents(server.getPlayer(words[1]).getInventory()));
                case "entities" -> {
                    for (Entity entity : server.overworld().getAllEntities()) server.print(entity.toString());
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown console line: " + line);
                    command(new CommandSourceStack(server, null), line.trim());
                }
            }
        } catch (Exception e) {
            server.print("Error: " + e.getMessage());
        }
    }

    private void command(CommandSourceStack source, String command) {
        try {
            server.getCommands().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    /** give NAME ITEM [COUNT] [SLOT] [cursed]: without a slot, the first free one of 0-35. */
    private void give(String[] words) throws ReflectiveOperationException {
        List<String> args = new ArrayList<>(List.of(words));
        boolean cursed = args.remove("cursed");
        ServerPlayer player = server.getPlayer(args.get(1));
        ItemStack stack = new ItemStack((Item) Items.class.getField(args.get(2).toUpperCase()).get(null),
                args.size() > 3 ? Integer.parseInt(args.get(3)) : 1);
        if (cursed)
            stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Set.of(new Holder<>(Enchantments.VANISHING_CURSE))));
        int slot = 0;
        if (args.size() > 4) slot = Integer.parseInt(args.get(4));
        else while (slot < 35 && !player.getInventory().getItem(slot).isEmpty()) slot++;
        player.getInventory().setItem(slot, stack);
        server.print("Gave " + stack + " to " + player.getName().getString() + " in slot " + slot);
    }

    /** A left-click: if every listener passes, mining goes on and breaks the block, unless a listener forbids it. */
    private void hit(ServerPlayer player, BlockPos pos, boolean sneak) {
        ServerLevel level = player.level();
        player.setShiftKeyDown(sneak);
        InteractionResult result = AttackBlockCallback.EVENT.invoker()
                .interact(player, level, InteractionHand.MAIN_HAND, pos, Direction.UP);
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (result == InteractionResult.PASS && !state.isAir()
                && PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            // One hit breaks the block at once, and only a chest's contents drop, not the block's
            // own item; Fabric's after-break and canceled events never fire here.
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            if (blockEntity instanceof ChestBlockEntity chest) {
                for (int slot = 0; slot < chest.getContainerSize(); slot++)
                    if (!chest.getItem(slot).isEmpty())
                        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, chest.getItem(slot)));
            }
            server.print(player.getName().getString() + " broke " + state.getBlock() + " at " + pos);
        }
        player.setShiftKeyDown(false);
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static String contents(Container container) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < container.getContainerSize(); slot++)
            if (!container.getItem(slot).isEmpty()) text.append("\n  slot ").append(slot).append(": ").append(container.getItem(slot));
        return text.toString();
    }
}
