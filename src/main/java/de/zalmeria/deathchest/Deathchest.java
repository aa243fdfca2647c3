package de.zalmeria.deathchest;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DEATHCHEST MOD
 *
 * Beim Tod eines Spielers wird sein Inventar in eine (Doppel-)Truhe
 * verschoben. Per Linksklick bekommt der Spieler seine Items zurueck,
 * moeglichst in die urspruenglichen Inventar-Slots.
 *
 * Einstellungen: /deathchest settings
 * Ereignisse werden in logs/deathchest.log geschrieben (LOG_TO_FILE).
 */
public class Deathchest implements ModInitializer {
    public static final String MOD_ID = "deathchest";
    public static final Logger LOGGER = LoggerFactory.getLogger("deathchest");

    /* ══════════════════════════════════════════════════════════
       KONSTANTEN – Pfade, Zeitstempel, Slot-Grenzen.
    ══════════════════════════════════════════════════════════ */
    private static final Path LOG_FILE = Path.of("logs", "deathchest.log");
    /**
     * Log timestamps use local server time with no zone.
     */
    private static final DateTimeFormatter TIME_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /* Globale Config-Instanz, per /deathchest reload neu ladbar */
    public static final DeathChestConfig CONFIG = new DeathChestConfig();

    /* Inventar-Slot-Grenzen für die Zuordnung der Items
       beim Zurückgeben an den Spieler:
       0–8:   Hotbar
       9–35:  Hauptinventar
       36–39: Rüstung
       40:    Offhand */
    private static final int ARMOR_START   = 36;
    private static final int OFFHAND_SLOT = 40;

    /* Registry aller aktiven Deathchests.
       Primär-Position ist immer der Key.
       secondaryPos ist der zweite Teil einer Doppeltruhe.
       Wenn ein Spieler auf die Sekundärposition klickt,
       leitet secondaryToPrimary auf den Primär-Eintrag um. */
    private static final Map<BlockPos, DeathChestData> deathChests = new HashMap<>();
    /**
     * Holds one entry per double chest, mapping the secondary position to the primary one. It is
     * cleared wherever the matching deathChests entry is removed.
     */
    private static final Map<BlockPos, BlockPos> secondaryToPrimary = new HashMap<>();

    /**
     * DeathChestData – vollständiger Datensatz einer Todestruhe.
     *
     * chestSlotZuOriginalSlot ordnet jedem Truhen-Slot (fortlaufend über
     * beide Hälften einer Doppeltruhe) den ursprünglichen Inventar-Slot zu.
     */
    static final class DeathChestData {
        final String  ownerUUID;
        final String  ownerName;
        final ResourceKey<Level> worldKey;
        /**
         * Keys are chest slots counted across both halves (0–26 primary, 27 and up secondary).
         * Values are inventory slots 0–40.
         */
        final Map<Integer, Integer> chestSlotZuOriginalSlot;
        final boolean isDoppel;
        final BlockPos secondaryPos;       /* null wenn Einzeltruhe */
        /**
         * This is the only non-final field, and null is accepted by entferneDisplay.
         */
        UUID   displayEntityUUID; /* null wenn kein Text-Display gespawnt wurde */
        final long spawnTimeMillis;        /* Für EXPIRE_AFTER_MINUTES */

        DeathChestData(String ownerUUID, String ownerName,
                       ResourceKey<Level> worldKey,
                       Map<Integer, Integer> slotMap,
                       boolean isDoppel, BlockPos secondaryPos, UUID displayEntityUUID) {
            this.ownerUUID                  = ownerUUID;
            this.ownerName                  = ownerName;
            this.worldKey                   = worldKey;
            this.chestSlotZuOriginalSlot    = slotMap;
            this.isDoppel                   = isDoppel;
            this.secondaryPos               = secondaryPos;
            this.displayEntityUUID          = displayEntityUUID;
            // The timestamp is taken at construction, so expiry counts from placement in
            // wall-clock time.
            this.spawnTimeMillis            = System.currentTimeMillis();
        }
    }

    /* ══════════════════════════════════════════════════════════
       INITIALIZE – Einstiegspunkt des Mods.
       Lädt Config, registriert Events, registriert Commands.
    ══════════════════════════════════════════════════════════ */
    @Override
    public void onInitialize() {
        LOGGER.info("=== DeathChest wird geladen ===");
        CONFIG.load();

        /* ── ALLOW_DEATH ───────────────────────────────────────
           Läuft bevor das Inventar gedroppt wird; die Items werden
           in spawnDeathChest() aus dem Inventar in die Truhe verschoben.
           Hält der Spieler ein Totem, wird keine Truhe gespawnt – außer bei
           Schaden, den kein Totem abwehrt (Void, /kill).
           Der Tod selbst wird nie abgebrochen. */
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player) {
                // Both hands are checked. If either holds a totem that can save the player, no
                // chest is spawned and the inventory stays untouched.
                boolean hatTotem = !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && (
                        player.getOffhandItem().is(Items.TOTEM_OF_UNDYING) ||
                                player.getMainHandItem().is(Items.TOTEM_OF_UNDYING));
                if (!hatTotem) {
                    // The damage type's msgId is used only in log lines.
                    spawnDeathChest(player, source.type().msgId());
                } else {
                    logFile("TOTEM_SKIP | " + player.getName().getString());
                }
            }
            // This always returns true. The chest is a side effect and never keeps the player
            // alive.
            return true;
        });

        // Linksklick (AttackBlockCallback):
        // - Items an den klickenden Spieler zurueckgeben, leere Truhe verschwindet
        // - Fremde werden bei RESTRICT_TO_OWNER abgewiesen
        AttackBlockCallback.EVENT.register((player, world, hand, pos, dir) -> {
            if (world.isClientSide()) return InteractionResult.PASS;
            // Either half of a double chest resolves to its primary position. Null means the block
            // is not a death chest and vanilla handling continues.
            BlockPos primary = resolvePos(pos);
            if (primary == null) return InteractionResult.PASS;
            DeathChestData data = deathChests.get(primary);
            if (data == null) return InteractionResult.PASS;
            /* Fremder darf keinen Linksklick machen wenn Restrict aktiv */
            if (CONFIG.getBool(DeathChestConfig.Key.RESTRICT_TO_OWNER)
                    && !player.getStringUUID().equals(data.ownerUUID)) {
                player.sendSystemMessage(Component.literal(
                        "\u00a7c[DeathChest] Das ist nicht deine Todesttuhe!"));
                return InteractionResult.FAIL;
            }
            /* SNEAK_TO_BREAK: wenn aktiv und Spieler sneakt → Vanilla-Abbau zulassen */
            if (CONFIG.getBool(DeathChestConfig.Key.SNEAK_TO_BREAK) && player.isShiftKeyDown()) {
                // The owner check above runs first, so with RESTRICT_TO_OWNER on, only the owner
                // can sneak to break normally. That break then goes through the
                // PlayerBlockBreakEvents handler below.
                return InteractionResult.PASS;
            }
            /* Items zurueckgeben + Display entfernen */
            gebeItemsZurueck((ServerPlayer) player, (ServerLevel) world, primary, data);
            // The display goes on every handled left-click, whether or not the chest stays.
            entferneDisplay((ServerLevel) world, data.displayEntityUUID);
            // This runs after the give-back, so only what stayed behind counts.
            boolean nochItemsDrin = hatItems((ServerLevel) world, primary, data);
            if (!nochItemsDrin && CONFIG.getBool(DeathChestConfig.Key.DISAPPEAR_WHEN_EMPTY)) {
                entferneTodestuhe((ServerLevel) world, primary, data, "LINKSKLICK_LEER");
            } else {
                /* Truhe bleibt als normale Truhe stehen, wird aber nicht mehr als Todestruhe gefuehrt */
                deathChests.remove(primary);
                if (data.secondaryPos != null) secondaryToPrimary.remove(data.secondaryPos);
                logFile("KEPT | " + fmtPos(primary) + " | " + data.ownerName
                        + (nochItemsDrin ? " | Items blieben drin" : ""));
            }
            // FAIL stops vanilla mining, so a left-click never starts breaking a death chest.
            return InteractionResult.FAIL; /* Vanilla-Abbau abbrechen */
        });

        // Rechtsklick (UseBlockCallback): Fremde dürfen die Truhe bei RESTRICT_TO_OWNER nicht öffnen
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.isClientSide()) return InteractionResult.PASS;
            BlockPos primary = resolvePos(hit.getBlockPos());
            DeathChestData data = primary == null ? null : deathChests.get(primary);
            if (data != null && CONFIG.getBool(DeathChestConfig.Key.RESTRICT_TO_OWNER)
                    && !player.getStringUUID().equals(data.ownerUUID)) {
                player.sendSystemMessage(Component.literal(
                        "\u00a7c[DeathChest] Das ist nicht deine Todesttuhe!"));
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        // Abbau per Hand/Spitzhacke (PlayerBlockBreakEvents.BEFORE):
        // Items optional droppen, Truhe entfernen, Vanilla-Abbau abbrechen.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (world.isClientSide()) return true;
            BlockPos primary = resolvePos(pos);
            if (primary == null) return true;
            DeathChestData data = deathChests.get(primary);
            if (data == null) return true; /* keine Todestruhe */
            /* Fremder darf nicht abbauen wenn Restrict aktiv */
            if (CONFIG.getBool(DeathChestConfig.Key.RESTRICT_TO_OWNER)
                    && !player.getStringUUID().equals(data.ownerUUID)) {
                // Returning false cancels the vanilla break. Unlike the left-click handler, a
                // stranger gets no message here.
                return false;
            }
            boolean drop = CONFIG.getBool(DeathChestConfig.Key.DROP_ITEMS_ON_MANUAL_BREAK);
            boolean hatItems = hatItems((ServerLevel) world, primary, data);
            if (hatItems && drop) dropItemsAsEntities((ServerLevel) world, primary, data);
            entferneTodestuhe((ServerLevel) world, primary, data,
                    hatItems ? "ABGEBAUT_MIT_ITEMS" : "ABGEBAUT_LEER");
            // The break is cancelled even after removal, because entferneTodestuhe has already set
            // the block or blocks to air. Vanilla never breaks the chest itself.
            return false;
        });

        /* ── END_SERVER_TICK ───────────────────────────────────
           Wird einmal pro Server-Tick ausgeführt.

           1. Zerstörte Truhen austragen:
              Steht an der Position keine Truhe mehr, werden Display
              und Eintrag entfernt.

           2. Expire-Check:
              Prüft ob eine Truhe die EXPIRE_AFTER_MINUTES Grenze
              überschritten hat. Items droppen und Block löschen.

           Iteriert wird über eine Kopie, da entferneTodestuhe die
           Map verändert; zerstörte Truhen werden nach dem Loop
           aus zuEntfernen ausgetragen. */
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips all work on ticks with no death chests, since this handler runs once per
            // server tick.
            if (deathChests.isEmpty()) return;

            List<BlockPos> zuEntfernen = new ArrayList<>();
            int expireMin = CONFIG.getInt(DeathChestConfig.Key.EXPIRE_AFTER_MINUTES);

            // This iterates a copy because entferneTodestuhe removes entries from deathChests
            // during the loop. Removing from the original while iterating it would throw
            // ConcurrentModificationException.
            new HashMap<>(deathChests).forEach((pos, data) -> {
                ServerLevel world = server.getLevel(data.worldKey);
                // If the dimension is not available, the entry is kept and checked again on the
                // next tick.
                if (world == null) return;

                /* Prüfe ob an der Position noch eine Truhe steht */
                if (!(world.getBlockState(pos).getBlock() instanceof ChestBlock)) {
                    entferneDisplay(world, data.displayEntityUUID);
                    // Removal is deferred until after the loop. The chest block is already gone,
                    // so no setBlock is needed here.
                    zuEntfernen.add(pos);
                    logFile("EXPLOSION_DESTROY | " + fmtPos(pos) + " | " + data.ownerName);
                    return;
                }

                /* Expire-Check */
                if (expireMin > 0) {
                    // Elapsed time is counted in whole minutes, rounded down, so 119,999 ms counts
                    // as 1. It is wall-clock time, not game ticks. An EXPIRE_AFTER_MINUTES of 0 or
                    // less disables expiry.
                    long elapsedMin = (System.currentTimeMillis() - data.spawnTimeMillis) / 60_000L;
                    if (elapsedMin >= expireMin) {
                        // Items must drop before removal, because once entferneTodestuhe sets the
                        // blocks to air there is no chest left to read.
                        dropItemsAsEntities(world, pos, data);
                        entferneTodestuhe(world, pos, data, "EXPIRED");
                    }
                }
            });

            /* Bereinigung NACH dem Loop */
            zuEntfernen.forEach(pos -> {
                // This can be null if the entry was already removed during the same tick.
                DeathChestData d = deathChests.remove(pos);
                if (d != null && d.secondaryPos != null)
                    secondaryToPrimary.remove(d.secondaryPos);
            });
        });

        registerCommands();
        LOGGER.info("=== DeathChest bereit ===");
    }

    /* ── Hilfs-Methoden ────────────────────────────────────────── */

    /**
     * Gibt immer den Standard-Block zurueck.
     */
    private Block aktuellerChestBlock() {
        return Blocks.CHEST;
    }

    /**
     * Prüft das in COMMAND_PERMISSION_LEVEL gesetzte Level.
     * Level 0 und die Konsole haben immer Zugriff.
     */
    private boolean hasCommandPermission(CommandSourceStack src) {
        int configuredLevel = CONFIG.getInt(DeathChestConfig.Key.COMMAND_PERMISSION_LEVEL);
        // The level is read on every permission check, so a new COMMAND_PERMISSION_LEVEL applies
        // without re-registering the command. A value of 0 or less opens every subcommand to
        // everyone.
        if (configuredLevel <= 0) return true; /* 0 = Commands für alle */
        ServerPlayer player = src.getPlayer();
        // Sources without a player, such as the console or a command block, are always allowed.
        if (player == null) return true; /* Konsole hat immer Zugriff */
        PermissionLevel required = PermissionLevel.byId(configuredLevel);
        return src.getServer()
                .getProfilePermissions(player.nameAndId())
                .level()
                .isEqualOrHigherThan(required);
    }

    /**
     * Legt den Command-Baum /deathchest an:
     *   A) Tab-Completion via SuggestionProvider
     *   B) Permission-Level via hasCommandPermission()
     *
     * Command-Hierarchie:
     *
     *  deathchest
     *    ├─ settings                Alle Settings anzeigen
     *    ├─ get <key>               Einen Wert anzeigen
     *    ├─ set <key> <value>       Wert aendern (Tab-Completion typ-abhaengig)
     *    ├─ reset <key>             Einzelnen Wert zuruecksetzen
     *    ├─ resetall                Alle Settings auf Default
     *    ├─ reload                  Config neu von Datei laden
     *    ├─ info                    Status + Truhen-Zahl
     *    └─ list                    Alle aktiven Truhen
     */
    private void registerCommands() {
        /* SuggestionProvider für Setting-Keys (Tab-Completion). */
        SuggestionProvider<CommandSourceStack> keySuggestions = (ctx, builder) -> {
            for (DeathChestConfig.Key k : DeathChestConfig.Key.values()) {
                // All keys are offered every time. Filtering by the typed prefix is not done here.
                builder.suggest(k.key);
            }
            return builder.buildFuture();
        };

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("deathchest")
                    .requires(this::hasCommandPermission)

					/* ── /deathchest settings, komplette Uebersicht aller Werte ── */
                    .then(Commands.literal("settings").executes(ctx -> {
                        StringBuilder sb = new StringBuilder("\u00a76[DeathChest] \u00a7eAktuelle Einstellungen:\n");
                        for (DeathChestConfig.Key k : DeathChestConfig.Key.values()) {
                            sb.append("\u00a77  ").append(k.key)
                                    .append(" \u00a7f= \u00a7a").append(CONFIG.getRaw(k)).append("\n");
                        }
                        ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                        return 1;
                    }))

					/* ── /deathchest get <key>, einen Wert anzeigen ── */
                    .then(Commands.literal("get")
                            .then(Commands.argument("key", StringArgumentType.word())
                                    .suggests(keySuggestions)
                                    .executes(ctx -> {
                                        String keyStr = StringArgumentType.getString(ctx, "key");
                                        Optional<DeathChestConfig.Key> k = DeathChestConfig.Key.byName(keyStr);
                                        if (k.isEmpty()) {
                                            ctx.getSource().sendFailure(Component.literal(
                                                    "\u00a7c[DeathChest] Unbekannte Einstellung: " + keyStr));
                                            return 0;
                                        }
                                        ctx.getSource().sendSuccess(() -> Component.literal(
                                                "\u00a76[DeathChest] \u00a7e" + k.get().key
                                                        + " \u00a7f= \u00a7a" + CONFIG.getRaw(k.get())), false);
                                        return 1;
                                    })))

					/* ── /deathchest set <key> <value>, Wert aendern ── */
                    .then(Commands.literal("set")
                            .then(Commands.argument("key", StringArgumentType.word())
                                    .suggests(keySuggestions)
                                    .then(Commands.argument("value", StringArgumentType.greedyString())
                                            /* suggests für 'value', typ-spezifische Tab-Completion. */
                                            .suggests((ctx, builder) -> {
                                                String keyStr = StringArgumentType.getString(ctx, "key");
                                                Optional<DeathChestConfig.Key> k =
                                                        DeathChestConfig.Key.byName(keyStr);
                                                if (k.isPresent()) {
                                                    switch (k.get().type) {
                                                        case BOOL -> {
                                                            builder.suggest("true");
                                                            builder.suggest("false");
                                                        }
                                                        case ENUM -> {
                                                            for (String v : k.get().enumValues) builder.suggest(v);
                                                        }
                                                        // Keys that are neither BOOL nor ENUM suggest only
                                                        // their default value, as a hint of the expected
                                                        // form.
                                                        default -> builder.suggest(k.get().defaultValue);
                                                    }
                                                }
                                                return builder.buildFuture();
                                            })
                                            .executes(ctx -> {
                                                String keyStr = StringArgumentType.getString(ctx, "key");
                                                String value  = StringArgumentType.getString(ctx, "value");
                                                Optional<DeathChestConfig.Key> k =
                                                        DeathChestConfig.Key.byName(keyStr);
                                                if (k.isEmpty()) {
                                                    ctx.getSource().sendFailure(Component.literal(
                                                            "\u00a7c[DeathChest] Unbekannte Einstellung: " + keyStr
                                                                    + "\n\u00a77Nutze /deathchest settings f\u00fcr eine Liste"));
                                                    return 0;
                                                }
                                                // A false result is reported as an invalid value,
                                                // and the command returns 0 without logging.
                                                boolean ok = CONFIG.setValue(k.get(), value);
                                                if (!ok) {
                                                    ctx.getSource().sendFailure(Component.literal(
                                                            "\u00a7c[DeathChest] Ung\u00fcltiger Wert '" + value
                                                                    + "' f\u00fcr " + k.get().key
                                                                    + (k.get().type == DeathChestConfig.Type.ENUM
                                                                    ? "\n\u00a77Optionen: " + String.join(", ", k.get().enumValues)
                                                                    : "\n\u00a77Erwarteter Typ: " + k.get().type)));
                                                    return 0;
                                                }
                                                // Only this key is reported as needing a restart.
                                                // The other keys used in this class are read from
                                                // CONFIG each time they are needed, so a change
                                                // applies at once.
                                                if (k.get() == DeathChestConfig.Key.BLAST_RESISTANT) {
                                                    // Passing true as the second argument also
                                                    // broadcasts the change to other operators.
                                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                                            "\u00a7a[DeathChest] " + k.get().key + " = " + value
                                                                    + "\n\u00a7e\u26a0 Server-Neustart n\u00f6tig damit dies wirkt!"), true);
                                                } else {
                                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                                            "\u00a7a[DeathChest] " + k.get().key + " = " + value), true);
                                                }
                                                logFile("CONFIG_SET | " + k.get().key + "=" + value
                                                        + " | Durch: " + ctx.getSource().getTextName());
                                                return 1;
                                            }))))

                    /* ── /deathchest reset <key>, einen Wert zuruecksetzen ── */
                    .then(Commands.literal("reset")
                            .then(Commands.argument("key", StringArgumentType.word())
                                    .suggests(keySuggestions)
                                    .executes(ctx -> {
                                        String keyStr = StringArgumentType.getString(ctx, "key");
                                        Optional<DeathChestConfig.Key> k = DeathChestConfig.Key.byName(keyStr);
                                        if (k.isEmpty()) {
                                            ctx.getSource().sendFailure(Component.literal(
                                                    "\u00a7c[DeathChest] Unbekannte Einstellung: " + keyStr));
                                            return 0;
                                        }
                                        CONFIG.resetValue(k.get());
                                        ctx.getSource().sendSuccess(() -> Component.literal(
                                                "\u00a7a[DeathChest] " + k.get().key
                                                        + " zur\u00fcckgesetzt auf: " + k.get().defaultValue), true);
                                        return 1;
                                    })))

					/* ── /deathchest resetall ── */
                    .then(Commands.literal("resetall").executes(ctx -> {
                        CONFIG.resetAll();
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "\u00a7a[DeathChest] Alle Einstellungen zur\u00fcckgesetzt!"), true);
                        return 1;
                    }))

                    /* ── /deathchest reload ── */
                    .then(Commands.literal("reload").executes(ctx -> {
                        // Reloading affects settings only. Active chests in deathChests are not
                        // touched.
                        CONFIG.load();
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "\u00a7a[DeathChest] Config neu geladen von Datei!"), true);
                        return 1;
                    }))

                    /* ── /deathchest info ── */
                    .then(Commands.literal("info").executes(ctx -> {
                        ctx.getSource().sendSuccess(() -> Component.literal(
                                "\u00a76[DeathChest]\n"
                                        + "\u00a7eAktive Truhen: \u00a7f" + deathChests.size() + "\n"
                                        + "\u00a7eVoid-Modus: \u00a7f" + CONFIG.getRaw(DeathChestConfig.Key.VOID_MODE) + "\n"
                                        + "\u00a77Nutze /deathchest settings f\u00fcr alle Optionen"), false);
                        return 1;
                    }))

                    /* ── /deathchest list ── */
                    .then(Commands.literal("list").executes(ctx -> {
                        if (deathChests.isEmpty()) {
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "\u00a76[DeathChest] \u00a7eKeine aktiven Todesttuhen."), false);
                        } else {
                            StringBuilder sb = new StringBuilder("\u00a76[DeathChest] \u00a7eAktive Truhen:\n");
                            deathChests.forEach((pos, data) ->
                                    sb.append("\u00a7f  ").append(data.ownerName)
                                            .append(" \u00a77@ \u00a7f").append(fmtPos(pos))
                                            .append(data.isDoppel ? " \u00a77(Doppel)" : "").append("\n"));
                            ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                        }
                        return 1;
                    }))

            );
        });
    }

    /**
     * Truhen-Platzierung beim Tod.
     *
     *   1. Void-Check: Y auf minY korrigieren oder bei VOID_MODE=DISABLED abbrechen
     *   2. sammleItemsMitSlots: Items + originale Slots merken, Vanishing-Curse beachten
     *   3. Doppeltruhe wenn items.size() > DOUBLE_CHEST_THRESHOLD
     *   4. findeGarantiertenPlatz fuer die Primaerposition
     *   5. findeSekundärenPlatz, nur bei Doppeltruhe
     *   6. Blöcke setzen (Primaer = RIGHT, Sekundaer = LEFT)
     *   7. setzeNamen auf beiden Haelften
     *   8. fuelleItems: Primaer bis 27, Sekundaer ab 27
     *   9. Optional Text-Display spawnen
     *  10. Eintrag in deathChests, Primaerposition ist der Key
     *
     * @param player      der Spieler der gestorben ist
     * @param deathCause  Damage-Type msgId, fuer das Log
     */
    private void spawnDeathChest(ServerPlayer player, String deathCause) {
        ServerLevel world = player.level();
        BlockPos deathPos = player.blockPosition();
        String playerName = player.getName().getString();

        int minY = world.dimensionType().minY();
        DeathChestConfig.Key voidKey = DeathChestConfig.Key.VOID_MODE;

        // Void-Check
        boolean isVoid = deathPos.getY() < minY;

        if (isVoid) {
            logFile("VOID_DEATH | " + playerName + " | " + fmtPos(deathPos) + " | " + deathCause + " | " + CONFIG.getRaw(voidKey));
            if (CONFIG.getRaw(voidKey).equalsIgnoreCase("DISABLED")) {
                return;
            }
            // Truhe auf die unterste Hoehe der Dimension setzen
            deathPos = new BlockPos(deathPos.getX(), minY, deathPos.getZ());
        } else {
            logFile("DEATH | " + playerName + " | " + fmtPos(deathPos) + " | " + deathCause);
        }

        Map<Integer, Integer> slotMap = new HashMap<>();
        // Collecting empties the player's inventory before the vanilla drop runs, so the items
        // exist only in the chest. Every return above this line leaves the inventory untouched and
        // lets the normal drop happen, including a void death with VOID_MODE=DISABLED.
        List<ItemStack> items = sammleItemsMitSlots(player, slotMap);

        if (items.isEmpty()) {
            logFile("NO_ITEMS | " + playerName);
            return;
        }

        int threshold = CONFIG.getInt(DeathChestConfig.Key.DOUBLE_CHEST_THRESHOLD);
        // The comparison is strict. With a threshold of 27, 27 stacks fit a single chest and 28
        // stacks make a double chest.
        boolean doppelt = items.size() > threshold;
        // CHEST_NAME_FORMAT receives the player name as its only format argument, so it is
        // expected to contain one %s.
        String chestName = String.format(CONFIG.getString(DeathChestConfig.Key.CHEST_NAME_FORMAT), playerName);

        BlockPos pos = findeGarantiertenPlatz(world, deathPos, "Primär");
        BlockPos pos2 = null;
        Block chestBlock = aktuellerChestBlock();

        if (doppelt) {
            pos2 = findeSekundärenPlatz(world, pos);

            // The halves are direct neighbours. If the secondary half is one block east, dirToSec
            // is EAST and both halves face SOUTH.
            Direction dirToSec = richtung(pos, pos2);
            Direction facing = dirToSec.getClockWise();

            ChestType primärTyp = ChestType.RIGHT;
            ChestType sekundärTyp = ChestType.LEFT;

            world.setBlockAndUpdate(pos, chestBlock.defaultBlockState()
                    .setValue(ChestBlock.TYPE, primärTyp)
                    .setValue(ChestBlock.FACING, facing));

            world.setBlockAndUpdate(pos2, chestBlock.defaultBlockState()
                    .setValue(ChestBlock.TYPE, sekundärTyp)
                    .setValue(ChestBlock.FACING, facing));

            setzeNamen(world, pos, chestName);
            setzeNamen(world, pos2, chestName);
            // The primary half gets the first 27 stacks and the secondary half gets the rest.
            // gebeItemsZurueck relies on exactly this split for its slot lookup.
            fuelleItems(world, pos, items.subList(0, Math.min(27, items.size())));
            // With 27 or fewer stacks nothing is written to the secondary half, and it stays an
            // empty half of the double chest.
            if (items.size() > 27) fuelleItems(world, pos2, items.subList(27, items.size()));

            if (CONFIG.getBool(DeathChestConfig.Key.SHOW_COORDINATES_IN_CHAT)) {
                player.sendSystemMessage(Component.literal(
                        "\u00a76[DeathChest] \u00a7eDoppeltruhe bei \u00a7f" + fmtPos(pos) + " \u00a77\u2013 \u00a7eLinksklick \u00a77zum Aufheben"));
            }
        } else {
            world.setBlockAndUpdate(pos, chestBlock.defaultBlockState());
            setzeNamen(world, pos, chestName);
            fuelleItems(world, pos, items);
            if (CONFIG.getBool(DeathChestConfig.Key.SHOW_COORDINATES_IN_CHAT)) {
                player.sendSystemMessage(Component.literal(
                        "\u00a76[DeathChest] \u00a7eTruhe bei \u00a7f" + fmtPos(pos) + " \u00a77\u2013 \u00a7eLinksklick \u00a77zum Aufheben"));
            }
        }

        UUID displayUUID = null;
        if (CONFIG.getBool(DeathChestConfig.Key.SHOW_TEXT_DISPLAY)) {
            // Integer division truncates toward zero. Halves at x=10 and x=11 give 10, halves at
            // x=-3 and x=-2 give -2. Only one axis differs, so the other coordinate is unchanged.
            BlockPos displayBase = (doppelt && pos2 != null)
                    ? new BlockPos((pos.getX() + pos2.getX()) / 2, pos.getY(), (pos.getZ() + pos2.getZ()) / 2)
                    : pos;
            displayUUID = spawneTextDisplay(world, displayBase, playerName);
        }

        // Only the primary position is a key. The secondary position points back through
        // secondaryToPrimary, so both halves resolve to this one record.
        deathChests.put(pos, new DeathChestData(player.getStringUUID(), playerName, world.dimension(), slotMap, doppelt, pos2, displayUUID));
        if (pos2 != null) secondaryToPrimary.put(pos2, pos);

        logFile("CHEST_SPAWN | " + playerName + " | " + (doppelt ? "DOPPEL" : "EINZEL")
                + " | " + fmtPos(pos) + " | " + items.size() + " Items" + (isVoid ? " | VOID" : ""));
    }

    /**
     * Suchreihenfolge:
     *   1. Direkte Todesposition (Y in die Weltgrenzen geklemmt)
     *   2. Abwechselnd nach oben und unten bis ±50
     *   3. 3D-Suche (SEARCH_RADIUS × SEARCH_HEIGHT × SEARCH_RADIUS)
     *   4. Obsidian-Failsafe, ALLERLETZTES Mittel, wird geloggt
     *
     * KEIN RANDOM -> vorhersagbar, debuggable
     *
     * @param world   Das Level in dem gesucht wird
     * @param origin  Ausgangsposition (meist die Todesposition)
     * @param label   Beschriftung fuer Log-Eintraege
     * @return        Block-Position zum Platzieren
     */
    private BlockPos findeGarantiertenPlatz(ServerLevel world, BlockPos origin, String label) {
        int minY = world.dimensionType().minY();
        int maxY = minY + world.dimensionType().height();
        // Clamps the start into the build height while leaving room below and above. With minY -64
        // and height 384, maxY is 320 and startY lands between -63 and 318.
        int startY = Math.max(minY + 1, Math.min(origin.getY(), maxY - 2));
        BlockPos start = new BlockPos(origin.getX(), startY, origin.getZ());

        if (istGültig(world, start)) return start;
        int radius = CONFIG.getInt(DeathChestConfig.Key.SEARCH_RADIUS);
        int height = CONFIG.getInt(DeathChestConfig.Key.SEARCH_HEIGHT);

        // Each step checks up first, then down, so at equal distance the higher spot wins. This
        // pass always runs 50 steps in each direction, whatever SEARCH_HEIGHT is.
        for (int r = 1; r <= 50; r++) {
            if (istGültig(world, start.above(r))) return start.above(r);
            if (istGültig(world, start.below(r))) return start.below(r);
        }

        // Scans x, then z, then y starting from the lowest dy, so the first hit is fixed by scan
        // order rather than by distance. The centre column is skipped because the vertical pass
        // above has already covered it up to ±50.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx == 0 && dz == 0) continue;
                for (int dy = -height; dy <= height; dy++) {
                    BlockPos c = start.offset(dx, dy, dz);
                    if (istGültig(world, c)) return c;
                }
            }
        }

        // Obsidian Failsafe
        BlockPos fb = start.above(3);
        world.setBlockAndUpdate(fb.below(), Blocks.OBSIDIAN.defaultBlockState());
        logFile("FALLBACK | " + label + " | Obsidian bei " + fmtPos(fb));
        return fb;
    }

    /**
     * Prioritaet: EAST -> WEST -> NORTH -> SOUTH
     * Bedingungen: kein anderer Deathchest auf der Position, Block ist Luft/Fluid.
     * Findet sich nichts, wird der Block im Osten erzwungen durch Luft ersetzt.
     */
    private BlockPos findeSekundärenPlatz(ServerLevel world, BlockPos primary) {
        Direction[] dirs = {Direction.EAST, Direction.WEST, Direction.NORTH, Direction.SOUTH};
        for (Direction dir : dirs) {
            BlockPos c = primary.relative(dir);
            // A neighbour already used by another death chest, as either primary or secondary, is
            // rejected so that no block belongs to two records. Unlike the primary position, this
            // one needs no floor check.
            if (!deathChests.containsKey(c)
                    && !secondaryToPrimary.containsKey(c)
                    && istGültigOhneUnten(world, c)) return c;
        }
        // This is reached only when all four neighbours are taken. The block to the east is
        // replaced with air whatever it was, and the replacement is logged.
        BlockPos east = primary.relative(Direction.EAST);
        world.setBlockAndUpdate(east, Blocks.AIR.defaultBlockState());
        logFile("SECONDARY_FORCED | " + fmtPos(east));
        return east;
    }

    /*
     * Position OK = Luft ODER Fluessigkeit.
     * Darunter: bei ALLOW_FLOATING_ON_LIQUID jeder Nicht-Luft-Block,
     * sonst ein fester Block ohne Fluessigkeit.
     *
     * 'below.isAir()' ist in allen Modi ungueltig.
     */
    private boolean istGültig(ServerLevel world, BlockPos pos) {
        BlockState at = world.getBlockState(pos);
        // Fluid counts as free, so a chest may be placed into water or lava.
        boolean positionFrei = at.isAir() || !at.getFluidState().isEmpty();
        if (!positionFrei) return false;
        BlockState below = world.getBlockState(pos.below());
        // With ALLOW_FLOATING_ON_LIQUID, any non-air block below is enough, water included.
        // Otherwise the block below must be solid and hold no fluid, which also excludes
        // waterlogged blocks.
        if (CONFIG.getBool(DeathChestConfig.Key.ALLOW_FLOATING_ON_LIQUID))
            return !below.isAir(); // egal ob Fluessigkeit, nur Luft ist verboten
        return !below.isAir()
                && below.getFluidState().isEmpty()
                && below.isSolid();
    }

    /** Wie istGültig, aber ohne Untergrund-Prüfung (für die zweite Hälfte einer Doppeltruhe) */
    private boolean istGültigOhneUnten(ServerLevel world, BlockPos pos) {
        BlockState at = world.getBlockState(pos);
        return at.isAir() || !at.getFluidState().isEmpty();
    }

    /** Berechnet die Himmelsrichtung von → zu (nur N/S/E/W). */
    private Direction richtung(BlockPos von, BlockPos zu) {
        // The positions are direct neighbours here, so exactly one of dx and dz is nonzero. Equal
        // positions would fall through to NORTH.
        int dx = zu.getX() - von.getX();
        int dz = zu.getZ() - von.getZ();
        if (dx > 0) return Direction.EAST;
        if (dx < 0) return Direction.WEST;
        if (dz > 0) return Direction.SOUTH;
                      return Direction.NORTH;
    }

	/* ── gebeItemsZurueck ──────────────────────────────────────────────
	   Gibt die Items der Truhe(n) an den Spieler zurueck, ueber
	   chestSlotZuOriginalSlot moeglichst in den urspruenglichen Slot.

	   Slot-Logik pro Truhen-Slot:
	   • originalSlot 36–40 (Ruestung/Offhand) bei RESTORE_ARMOR_SLOTS=true
	     → nur in den originalen Slot, wenn dieser leer ist
	   • sonst: originaler Slot wenn leer, ansonsten erster freier Slot 0–35
	   • kein Platz: KEEP_IN_CHEST_IF_FULL=true → Item bleibt in der Truhe,
	     sonst wird es an der Truhe gedroppt
	   ================================================================== */
	private void gebeItemsZurueck(ServerPlayer player, ServerLevel world,
								  BlockPos primary, DeathChestData data) {

		var inv = player.getInventory();

		int zurück  = 0;
		int inTruhe = 0;
		int gedroppt = 0;

		boolean restoreArmor      = CONFIG.getBool(DeathChestConfig.Key.RESTORE_ARMOR_SLOTS);
		boolean keepIfFull        = CONFIG.getBool(DeathChestConfig.Key.KEEP_IN_CHEST_IF_FULL);

		List<ChestBlockEntity> truhen = sammleTruhen(world, primary, data);

		for (int tIdx = 0; tIdx < truhen.size(); tIdx++) {
			ChestBlockEntity truhe = truhen.get(tIdx);
			// Chest slot i of the n-th chest maps to key n * 27 + i. This matches the split in
			// spawnDeathChest, where the primary half takes list entries 0–26 and the secondary
			// half takes the rest. For example, slot 3 of the secondary half reads key 30. This
			// only works while sammleTruhen returns the primary chest first.
			int basis = tIdx * 27;

			for (int i = 0; i < truhe.getContainerSize(); i++) {
				ItemStack stack = truhe.getItem(i);
				if (stack.isEmpty()) continue;

				Integer originalSlot = data.chestSlotZuOriginalSlot.get(basis + i);
				boolean platziert = false;
				// Inventory slots 36 and up are armor and offhand, as in the slot table at the top
				// of the class.
				boolean istSonderslot = originalSlot != null
						&& (originalSlot >= ARMOR_START || originalSlot == OFFHAND_SLOT);

				// With RESTORE_ARMOR_SLOTS, an armor or offhand item whose original slot is taken
				// is never tried in slots 0–35 and goes straight to the keep-or-drop step below.
				// With the setting off, such items try their original slot first and then 0–35.
				if (istSonderslot && restoreArmor) {
					// Armor- oder Offhand-Slot ueber originalSlot direkt setzen.
					// Slot wird nur ueberschrieben wenn er leer ist.
					if (inv.getItem(originalSlot).isEmpty()) {
						// The copy gives the inventory its own stack before the chest slot is
						// cleared on the next line.
						inv.setItem(originalSlot, stack.copy());
						truhe.setItem(i, ItemStack.EMPTY);
						platziert = true;
						zurück++;
					}
					// Slot belegt → weiter mit dem Fallback unten
				} else {
					// 1. Versuch: originaler Inventar-Slot
					if (originalSlot != null && inv.getItem(originalSlot).isEmpty()) {
						inv.setItem(originalSlot, stack.copy());
						truhe.setItem(i, ItemStack.EMPTY);
						platziert = true;
						zurück++;
					}

					// 2. Versuch: erster freier Slot 0–35
					if (!platziert) {
						for (int s = 0; s <= 35; s++) {
							if (inv.getItem(s).isEmpty()) {
								inv.setItem(s, stack.copy());
								truhe.setItem(i, ItemStack.EMPTY);
								platziert = true;
								zurück++;
								break;
							}
						}
					}
				}

				// 3. Fallback: kein Platz → in Truhe lassen oder droppen
				if (!platziert) {
					// The chest slot keeps its stack, so hatItems still sees it afterwards and the
					// chest stays standing.
					if (keepIfFull) {
						inTruhe++;   // Item bleibt in der Truhe
					} else {
						// Every dropped stack spawns at the centre of the primary half, even when
						// it came from the secondary half.
						ItemEntity ie =
								new ItemEntity(
										world,
										primary.getX() + 0.5,
										primary.getY() + 0.5,
										primary.getZ() + 0.5,
										stack.copy());
						world.addFreshEntity(ie);
						truhe.setItem(i, ItemStack.EMPTY);
						gedroppt++;
					}
				}
			}
		}

		// Zusammenfassung an den Spieler
		if (CONFIG.getBool(DeathChestConfig.Key.SHOW_RETRIEVAL_SUMMARY)) {
			if (inTruhe == 0 && gedroppt == 0) {
				player.sendSystemMessage(Component.literal(
						"\u00A76[DeathChest] \u00A7a\u2714 " + zurück + " Items zur\u00fcckgegeben!"));
			} else if (inTruhe > 0) {
				player.sendSystemMessage(Component.literal(
						"\u00A76[DeathChest] \u00A7e" + zurück + " zur\u00fcckgegeben, "
								+ "\u00A7c" + inTruhe + " blieben in der Truhe (Inventar voll)."));
			} else {
				player.sendSystemMessage(Component.literal(
						"\u00A76[DeathChest] \u00A7e" + zurück + " zur\u00fcckgegeben, "
								+ "\u00A7c" + gedroppt + " auf den Boden gedroppt (Inventar voll)."));
			}
		}

		logFile("RETRIEVE | " + player.getName().getString()
				+ " | Besitzer: " + data.ownerName
				+ " | Zurück: " + zurück
				+ " | In Truhe: " + inTruhe
				+ " | Gedroppt: " + gedroppt);
	}

	/* ════════════════════════════════════════════════
	   sammleItemsMitSlots: Items aus dem Inventar nehmen und den
	   originalen Slot merken. Items mit Fluch des Verschwindens
	   werden bei RESPECT_VANISHING_CURSE geloescht.
	   Das muss beim Spawnen passieren und NICHT beim Abholen.
	   ════════════════════════════════════════════════ */

	private List<ItemStack> sammleItemsMitSlots(ServerPlayer player,
												Map<Integer, Integer> slotMap) {
		List<ItemStack> items = new ArrayList<>();
		Inventory inv = player.getInventory();
		int chestSlot = 0;
		boolean respectVanishing = CONFIG.getBool(DeathChestConfig.Key.RESPECT_VANISHING_CURSE);

		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack stack = inv.getItem(i);
			if (stack.isEmpty()) continue;

			// Cursed stacks are cleared from the inventory and never reach the chest, the slot map
			// or the vanilla drop.
			if (respectVanishing && hatFluchDesVerschwindens(stack)) {
				logFile("VANISHING | Slot " + i + " | " + stack.getItem());
				inv.setItem(i, ItemStack.EMPTY);
			} else {
				// Keys count only the stacks that go into the chest, so empty or vanishing slots
				// leave no gap. With items in inventory slots 0, 5 and 38, the map becomes {0→0,
				// 1→5, 2→38}.
				slotMap.put(chestSlot++, i);
				items.add(stack.copy());
				inv.setItem(i, ItemStack.EMPTY);
			}
		}
		return items;
	}

	private boolean hatFluchDesVerschwindens(ItemStack stack) {
		// Only the ENCHANTMENTS component is checked, so a curse stored on an enchanted book does
		// not count.
		var enchants = stack.getOrDefault(
				DataComponents.ENCHANTMENTS,
				ItemEnchantments.EMPTY
		);
		return enchants.keySet().stream().anyMatch(holder ->
				holder.is(Enchantments.VANISHING_CURSE)
		);
	}


	/* ══════════════════════════════════════════════════════════
       dropItemsAsEntities(world, primary, data)

       Spawnt alle Items der Truhe(n) als ItemEntity an der
       Primaerposition und leert die Truhe(n).

       Wann aufgerufen:
       - Abbau mit DROP_ITEMS_ON_MANUAL_BREAK
       - Ablauf von EXPIRE_AFTER_MINUTES
    ══════════════════════════════════════════════════════════ */
	private void dropItemsAsEntities(ServerLevel world, BlockPos primary, DeathChestData data) {
		int total = 0;
		for (ChestBlockEntity truhe : sammleTruhen(world, primary, data)) {
			// Counts stacks, not items. All stacks spawn at the centre of the primary half.
			for (int i = 0; i < truhe.getContainerSize(); i++) {
				ItemStack stack = truhe.getItem(i);
				if (!stack.isEmpty()) {
					world.addFreshEntity(new ItemEntity(
							world, primary.getX() + 0.5, primary.getY() + 0.5, primary.getZ() + 0.5, stack.copy()));
					truhe.setItem(i, ItemStack.EMPTY);
					total++;
				}
			}
		}
		logFile("DROP | " + fmtPos(primary) + " | " + data.ownerName + " | " + total + " Stacks");
	}

	/* ══════════════════════════════════════════════════════════
       hatItems(world, primary, data)

       Gibt true zurück wenn die Truhe noch mindestens ein Item enthält.
       Verwendet für DISAPPEAR_WHEN_EMPTY und beim Abbau.
    ══════════════════════════════════════════════════════════ */
	private boolean hatItems(ServerLevel world, BlockPos primary, DeathChestData data) {
		// A half without its block entity is not returned by sammleTruhen and counts as empty
		// here.
		for (ChestBlockEntity truhe : sammleTruhen(world, primary, data)) {
			for (int i = 0; i < truhe.getContainerSize(); i++)
				if (!truhe.getItem(i).isEmpty()) return true;
		}
		return false;
	}

	/* ══════════════════════════════════════════════════════════
       entferneTodestuhe(world, primary, data, grund)

       Zentrale Entfernung eines Deathchest-Eintrags.
       Setzt den Block auf AIR, entfernt das Display-Objekt,
       bereinigt beide Map-Einträge (deathChests + secondaryToPrimary).
    ══════════════════════════════════════════════════════════ */
	private void entferneTodestuhe(ServerLevel world, BlockPos primary, DeathChestData data, String grund) {
		// Flag 3 notifies neighbours and sends the change to clients.
		world.setBlock(primary, Blocks.AIR.defaultBlockState(), 3);
		if (data.secondaryPos != null)
			world.setBlock(data.secondaryPos, Blocks.AIR.defaultBlockState(), 3);
		entferneDisplay(world, data.displayEntityUUID);
		deathChests.remove(primary);
		if (data.secondaryPos != null) secondaryToPrimary.remove(data.secondaryPos);
		logFile("REMOVE | " + grund + " | " + fmtPos(primary) + " | " + data.ownerName);
	}

	/* ══════════════════════════════════════════════════════════
       entferneDisplay(world, uuid)

       Entfernt das TextDisplay-Objekt aus der Welt.
       Null-safe. Sollte immer aufgerufen werden wenn eine
       Todestruhe entfernt wird, sonst bleibt ein schwebendes
       Display-Objekt in der Welt zurück.
    ══════════════════════════════════════════════════════════ */
	private void entferneDisplay(ServerLevel world, UUID uuid) {
		// The UUID is null when SHOW_TEXT_DISPLAY was off at spawn time.
		if (uuid == null) return;
		Entity e = world.getEntity(uuid);
		if (e != null) e.discard();
	}

	/* ══════════════════════════════════════════════════════════
       sammleTruhen(world, primary, data)

       Gibt alle ChestBlockEntity-Objekte einer Deathchest zurück
       (eine für Einzeltruhe, zwei für Doppeltruhe).
       Fehlende Block-Entities werden übersprungen.
    ══════════════════════════════════════════════════════════ */
	private List<ChestBlockEntity> sammleTruhen(ServerLevel world, BlockPos primary, DeathChestData data) {
		List<ChestBlockEntity> list = new ArrayList<>();
		// Order matters here: primary first, then secondary, because gebeItemsZurueck derives slot
		// keys from the list index.
		if (world.getBlockEntity(primary) instanceof ChestBlockEntity c) list.add(c);
		if (data.isDoppel && data.secondaryPos != null
				&& world.getBlockEntity(data.secondaryPos) instanceof ChestBlockEntity c1)
			list.add(c1);
		return list;
	}

	/* ══════════════════════════════════════════════════════════
       resolvePos(pos)

       Gibt die Primärposition für eine beliebige Position zurück.
       Funktioniert für Primär- und Sekundärposition einer Doppeltruhe.
       Gibt null zurück wenn die Position keine Deathchest-Position ist.
    ══════════════════════════════════════════════════════════ */
	private BlockPos resolvePos(BlockPos pos) {
		// Primary positions are checked first, and secondary halves resolve through
		// secondaryToPrimary.
		if (deathChests.containsKey(pos)) return pos;
		return secondaryToPrimary.get(pos);
	}

	/* ══════════════════════════════════════════════════════════
       spawneTextDisplay(world, chestPos, playerName)

       Spawnt ein Text-Display-Objekt über der Todestruhe.

       Billboard: {@link Display.BillboardConstraints#CENTER} bedeutet
       dass die Schrift immer zum Spieler zeigt, egal
       von wo aus man schaut.
       ══════════════════════════════════════════════════════════ */
	private UUID spawneTextDisplay(ServerLevel world, BlockPos chestPos, String playerName) {
		// The display sits at the block centre, 1.35 above the block's base. The background
		// 0x66000000 is black at alpha 0x66, which is 102 of 255, roughly 40 % opaque.
		Display.TextDisplay display = new Display.TextDisplay(EntityType.TEXT_DISPLAY, world);

		// Position ueber der Truhen-Oberflaeche
		display.setPos(
				chestPos.getX() + 0.5,
				chestPos.getY() + 1.35,
				chestPos.getZ() + 0.5
		);

		// Inhalt setzen (zwei Zeilen)
		display.setText(
				Component.literal("\u00a76" + playerName + "'s death chest")
						.append(Component.literal("\n\u00a7e\u2b1b \u00a77Linksklick \u00a7e\u2192 \u00a77Items aufheben"))
		);

		// Billboard: immer zum Spieler zeigen
		display.setBillboardConstraints(Display.BillboardConstraints.CENTER);

		// Halbtransparenter dunkler Hintergrund (ARGB: 0x66000000)
		display.setBackgroundColor(0x66000000);

		// Sichtweite aus der Config
		display.setViewRange(CONFIG.getFloat(DeathChestConfig.Key.DISPLAY_VIEW_RANGE));

		// Textbreite fest: genug für beide Zeilen ohne Umbruch
		display.setLineWidth(200);
		world.addFreshEntity(display);
		// The UUID is stored in DeathChestData so that entferneDisplay can look the entity up
		// later.
		return display.getUUID();
	}

	/* ── Hilfs-Methoden ────────────────────────────────────────── */
	private void fuelleItems(ServerLevel world, BlockPos pos, List<ItemStack> items) {
		// Writes at most as many stacks as the chest has slots. The list entries are stored as
		// they are, and they are already copies taken at collection time.
		if (world.getBlockEntity(pos) instanceof ChestBlockEntity chest)
			for (int i = 0; i < items.size() && i < chest.getContainerSize(); i++)
				chest.setItem(i, items.get(i));
	}

	private void setzeNamen(ServerLevel world, BlockPos pos, String name) {
		// The component map is rebuilt from the current one plus CUSTOM_NAME, so existing
		// components are kept when setComponents sets the new map.
		if (world.getBlockEntity(pos) instanceof ChestBlockEntity chest)
			chest.setComponents(
					DataComponentMap.builder()
							.addAll(chest.components())
							.set(DataComponents.CUSTOM_NAME,
									Component.literal(name))
							.build()
			);
	}

	/* ══════════════════════════════════════════════════════════
       LOGGING

       Schreibt Ereignisse in logs/deathchest.log.
       Format: [YYYY-MM-DD HH:mm:ss] EVENT_TYPE | ...
       Schaltbar über LOG_TO_FILE Config-Option.
    ══════════════════════════════════════════════════════════ */
    static void logFile(String message) {
        // The setting is checked on every call, so toggling LOG_TO_FILE takes effect immediately.
        if (!CONFIG.getBool(DeathChestConfig.Key.LOG_TO_FILE)) return;
        try {
            // The logs directory is created on demand. Each call opens the file, appends one line
            // and closes it. Any failure is only reported to LOGGER, so logging never interrupts
            // the game event that called it.
            Files.createDirectories(LOG_FILE.getParent());
            Files.writeString(LOG_FILE,
                    "[" + LocalDateTime.now().format(TIME_FMT) + "] " + message + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            LOGGER.error("Log-Fehler: {}", e.getMessage());
        }
    }

    static String fmtPos(BlockPos pos) {
        // The format is "x, y, z", for example "10, -63, 200".
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
