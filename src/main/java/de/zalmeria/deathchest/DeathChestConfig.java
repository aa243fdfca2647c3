/*
 * Holds the mod's settings as validated strings, one per Key constant, and keeps them in sync with
 * a commented properties file. The constructor fills every key with its default, load() overlays
 * valid entries from the file, and save() writes the whole map back out. setValue, resetValue and
 * resetAll change the map and then call save() right away, so the file always follows the latest
 * in-memory state. The typed getters parse the stored string on each call and rely on every stored
 * value having passed istGueltig or being a default.
 */
package de.zalmeria.deathchest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeathChestConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("deathchest-config");
    /**
     * The path is relative to the process working directory, so the file ends up at
     * config/deathchest.properties under wherever the server was started.
     */
    private static final Path FILE = Path.of("config", "deathchest.properties");

    // ── Typen ─────────────────────────────────────────────────────────────────

    public enum Type { BOOL, INT, FLOAT, STRING, ENUM }

    // ── Alle Konfigurationsschlüssel ──────────────────────────────────────────

    public enum Key {
        /**
         * Each constant gives its property name, value type, default as a string, the comment line
         * written above it by save(), and for ENUM only the allowed values. The other types pass
         * no trailing arguments, so their enumValues array is empty.
         */
        VOID_MODE(
            "voidMode", Type.ENUM, "NEAREST_BLOCK",
            "Verhalten bei Void-Tod: NEAREST_BLOCK oder DISABLED",
            "NEAREST_BLOCK", "DISABLED"),

        DOUBLE_CHEST_THRESHOLD(
            "doubleChestThreshold", Type.INT, "27",
            "Ab wie vielen Items eine Doppeltruhe statt Einzeltruhe gespawnt wird"),

        BLAST_RESISTANT(
            "blastResistant", Type.BOOL, "true",
            "Todesttuhen sind explosionssicher (überleben Creeper/TNT)"),

        DISAPPEAR_WHEN_EMPTY(
            "disappearWhenEmpty", Type.BOOL, "true",
            "Truhe verschwindet automatisch sobald sie komplett leer ist"),

        KEEP_IN_CHEST_IF_FULL(
            "keepInChestIfFull", Type.BOOL, "true",
            "Wenn Inventar voll ist: Items bleiben in der Truhe (true) oder droppen auf den Boden (false)"),

        RESTORE_ARMOR_SLOTS(
            "restoreArmorSlots", Type.BOOL, "true",
            "Rüstung/Offhand kommen NUR in ihren originalen Slot zurück, nicht in beliebige freie Slots"),

        RESPECT_VANISHING_CURSE(
            "respectVanishingCurse", Type.BOOL, "true",
            "Items mit 'Fluch des Verschwindens' werden beim Tod gelöscht statt gespeichert"),

        SNEAK_TO_BREAK(
            "sneakToBreak", Type.BOOL, "true",
            "Ducken+Linksklick = Truhe normal abbauen (Items droppen). Normaler Linksklick = Items sofort ins Inventar"),

        DROP_ITEMS_ON_MANUAL_BREAK(
            "dropItemsOnManualBreak", Type.BOOL, "true",
            "Beim manuellen Abbauen (Ducken+Linksklick) droppen Items als Entities auf den Boden"),

        RESTRICT_TO_OWNER(
            "restrictToOwner", Type.BOOL, "false",
            "Nur der Besitzer darf seine eigene Todesttuhe leeren/abbauen"),

        ALLOW_FLOATING_ON_LIQUID(
            "allowFloatingOnLiquid", Type.BOOL, "true",
            "Truhe darf direkt in/auf Wasser oder Lava schweben statt zum Meeresboden zu sinken"),

        SHOW_TEXT_DISPLAY(
            "showTextDisplay", Type.BOOL, "true",
            "Schwebender Namens-Text über der Truhe an/aus"),

        /**
         * Only parseability as a float is checked, so the 0.1 to 1.0 range in the comment is not
         * enforced.
         */
        DISPLAY_VIEW_RANGE(
            "displayViewRange", Type.FLOAT, "0.4",
            "Sichtweite des schwebenden Textes (0.1 - 1.0)"),

        SHOW_COORDINATES_IN_CHAT(
            "showCoordinatesInChat", Type.BOOL, "true",
            "Chat-Nachricht mit Koordinaten wenn eine Truhe spawnt"),

        SHOW_RETRIEVAL_SUMMARY(
            "showRetrievalSummary", Type.BOOL, "true",
            "Chat-Zusammenfassung beim Aufheben der Items ('34 Items zurückgegeben')"),

        LOG_TO_FILE(
            "logToFile", Type.BOOL, "true",
            "Separate Log-Datei unter logs/deathchest.log führen"),

        EXPIRE_AFTER_MINUTES(
            "expireAfterMinutes", Type.INT, "0",
            "Truhe verschwindet automatisch nach X Minuten (0 = nie)"),

        COMMAND_PERMISSION_LEVEL(
            "commandPermissionLevel", Type.INT, "2",
            "Berechtigungsstufe für /deathchest Admin-Befehle (0-4, Vanilla OP-Level). " +
            "Im Singleplayer ohne 'Cheats erlauben' auf 0 setzen"),

        SEARCH_RADIUS(
            "searchRadius", Type.INT, "50",
            "Suchradius (Blöcke) für die Truhen-Platzsuche (Phase 2)"),

        SEARCH_HEIGHT(
            "searchHeight", Type.INT, "20",
            "Vertikaler Suchbereich (Blöcke) für die Truhen-Platzsuche (Phase 2)"),

        CHEST_NAME_FORMAT(
            "chestNameFormat", Type.STRING, "%s's death chest",
            "Namensformat der Truhe. %s wird durch den Spielernamen ersetzt");

        /**
         * This is the name used in the properties file and by byName, which differs from the
         * constant name: "voidMode" as opposed to VOID_MODE.
         */
        public final String key;
        public final String defaultValue;
        public final String comment;
        public final Type type;
        public final String[] enumValues;

        Key(String key, Type type, String def, String comment, String... enumValues) {
            this.key = key;
            this.type = type;
            this.defaultValue = def;
            this.comment = comment;
            this.enumValues = enumValues;
        }

        /**
         * Matches against the property name ignoring case, so "VOIDMODE" and "voidmode" both find
         * VOID_MODE, but "VOID_MODE" finds nothing.
         */
        public static Optional<Key> byName(String name) {
            for (Key k : values())
                if (k.key.equalsIgnoreCase(name)) return Optional.of(k);
            return Optional.empty();
        }
    }

    // ── Werte-Speicher ────────────────────────────────────────────────────────

    private final Map<Key, String> values = new EnumMap<>(Key.class);

    public DeathChestConfig() {
        // Pre-filling every key means the map never has a gap. A key missing from the file or
        // rejected by load() simply keeps its current value.
        for (Key k : Key.values()) values.put(k, k.defaultValue);
    }

    // ── Laden ─────────────────────────────────────────────────────────────────

    public void load() {
        try {
            // On first run the defaults are written out so the user gets a commented template, and
            // nothing is read.
            if (!Files.exists(FILE)) { save(); return; }
            Properties props = new Properties();
            try (Reader in = Files.newBufferedReader(FILE)) { props.load(in); }
            for (Key k : Key.values()) {
                String raw = props.getProperty(k.key);
                // Accepted ENUM values are stored with the casing they had in the file, unlike
                // setValue, which stores them in upper case.
                if (raw != null && istGueltig(k, raw)) values.put(k, raw);
                else if (raw != null)
                    LOGGER.warn("Ungültiger Config-Wert für {}: '{}' – nutze Default '{}'",
                        k.key, raw, k.defaultValue);
            }
            // The count is the map size, which is always 21 because the constructor fills every
            // key. It does not tell how many entries came from the file.
            LOGGER.info("DeathChest-Config geladen ({} Werte)", values.size());
        } catch (Exception e) {
            // Any failure is only logged. Entries already copied before the error stay in the map,
            // and the rest keep their previous values.
            LOGGER.error("Config-Ladefehler: {}", e.getMessage());
        }
    }

    // ── Speichern mit Kommentaren ──────────────────────────────────────────────

    public synchronized void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // The file is truncated and rewritten on each call. Values are written as plain text
            // rather than through Properties.store, so no escaping is applied.
            try (BufferedWriter w = Files.newBufferedWriter(FILE)) {
                w.write("# ================================================\n");
                w.write("# DeathChest Mod – Konfiguration\n");
                w.write("# Nach dem Bearbeiten: Server neu starten ODER\n");
                w.write("# im Spiel /deathchest reload ausführen\n");
                w.write("# ================================================\n\n");
                for (Key k : Key.values()) {
                    w.write("# " + k.comment + "\n");
                    if (k.type == Type.ENUM)
                        w.write("# Optionen: " + String.join(", ", k.enumValues) + "\n");
                    // The blank line after each entry separates the commented blocks.
                    // Properties.load ignores blank and # lines when the file is read back.
                    w.write(k.key + "=" + values.get(k) + "\n\n");
                }
            }
        } catch (IOException e) { LOGGER.error("Config-Speicherfehler: {}", e.getMessage()); }
    }

    // ── Wert-Zugriff ──────────────────────────────────────────────────────────

    public boolean istGueltig(Key k, String raw) {
        // Only INT and FLOAT parsing can throw, and a NumberFormatException counts as invalid. For
        // example, "2.5" or "99999999999" for an INT key returns false.
        try {
            return switch (k.type) {
                // Boolean.parseBoolean alone would accept any text as false, so the value is
                // restricted to true or false in any casing.
                case BOOL   -> raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("false");
                case INT    -> { Integer.parseInt(raw);   yield true; }
                // Float.parseFloat also accepts forms such as "NaN" or "1e3", so these pass as
                // valid floats.
                case FLOAT  -> { Float.parseFloat(raw);   yield true; }
                case STRING -> true;
                case ENUM   -> {
                    for (String v : k.enumValues)
                        if (v.equalsIgnoreCase(raw)) yield true;
                    yield false;
                }
            };
        } catch (NumberFormatException e) { return false; }
    }

    /** Setzt einen Wert und speichert direkt. Gibt false zurück bei ungültigem Wert. */
    public boolean setValue(Key k, String raw) {
        // Invalid input leaves both the map and the file unchanged.
        if (!istGueltig(k, raw)) return false;
        // Upper-casing ENUM values makes "nearest_block" get stored and saved as NEAREST_BLOCK.
        values.put(k, k.type == Type.ENUM ? raw.toUpperCase() : raw);
        save();
        return true;
    }

    /** Setzt einen Einzelwert auf den Standard zurück. */
    public void resetValue(Key k) { values.put(k, k.defaultValue); save(); }

    /** Setzt alle Werte auf den Standard zurück. */
    public void resetAll() { for (Key k : Key.values()) values.put(k, k.defaultValue); save(); }

    public String getRaw(Key k)  { return values.get(k); }
    /**
     * Because of the BOOL check, the stored text is true or false in some casing, which
     * parseBoolean reads without regard to case.
     */
    public boolean getBool(Key k)  { return Boolean.parseBoolean(values.get(k)); }
    /**
     * This parses on every call and only succeeds because INT entries are validated before they
     * are stored. A STRING or FLOAT key passed here could throw.
     */
    public int getInt(Key k)       { return Integer.parseInt(values.get(k)); }
    public float getFloat(Key k)   { return Float.parseFloat(values.get(k)); }
    public String getString(Key k) { return values.get(k); }
}
