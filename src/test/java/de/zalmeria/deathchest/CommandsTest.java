/*
 * Checks the /deathchest command by feeding lines through Host.run and comparing what they print
 * with what lands in the properties file. Every test starts from resetall, so all settings begin
 * at their defaults, with Op and Guest joined. Lines starting with chat or tab act as that player;
 * the rest come from the console, whose feedback has no "[to ...]" prefix.
 */
package de.zalmeria.deathchest;

import static de.zalmeria.deathchest.Host.read;
import static de.zalmeria.deathchest.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 10 to 16: /deathchest typed by the console and by players. */
class CommandsTest {
    private static final String CONFIG = "config/deathchest.properties";

    @BeforeEach
    void defaults() { run("/deathchest resetall", "join Op 2", "join Guest 0"); }

    @Test
    void settingsAndGetShowValues() {
        String all = run("/deathchest settings");
        for (DeathChestConfig.Key key : DeathChestConfig.Key.values())
            assertTrue(all.contains("\n  " + key.key + " = " + key.defaultValue + "\n"), key.key);
        // Key lookup ignores case, and the reply uses the canonical spelling.
        assertEquals("[DeathChest] voidMode = NEAREST_BLOCK\n", run("/deathchest get VOIDMODE"));
        assertEquals("[DeathChest] Unbekannte Einstellung: nope\n", run("/deathchest get nope"));
    }

    @Test
    void setValidatesByTypeSavesAtOnceAndLogs() throws Exception {
        assertEquals("[DeathChest] restrictToOwner = TRUE\n", run("/deathchest set restrictToOwner TRUE"));
        // Each value only has to parse for its type: a negative radius, a fraction, a lower-case
        // enum name stored as DISABLED, and a format whose spaces survive because it takes the
        // rest of the line.
        run("/deathchest set searchRadius -5", "/deathchest set displayViewRange 0.9",
                "/deathchest set voidMode disabled", "/deathchest set chestNameFormat Grab von %s");
        String file = read(CONFIG);
        for (String line : List.of("restrictToOwner=TRUE", "searchRadius=-5", "displayViewRange=0.9",
                "voidMode=DISABLED", "chestNameFormat=Grab von %s"))
            assertTrue(file.contains("\n" + line + "\n"), line);
        assertTrue(run("/deathchest set voidMode sideways").endsWith("' f\u00fcr voidMode\nOptionen: NEAREST_BLOCK, DISABLED\n"));
        assertTrue(run("/deathchest set searchRadius 1.5").endsWith("Erwarteter Typ: INT\n"));
        assertTrue(run("/deathchest set displayViewRange far").endsWith("Erwarteter Typ: FLOAT\n"));
        assertTrue(run("/deathchest set logToFile yes").endsWith("Erwarteter Typ: BOOL\n"));
        // Rejected sets leave the file exactly as the valid ones saved it.
        assertEquals(file, read(CONFIG));
        assertTrue(run("/deathchest set nope 1").startsWith("[DeathChest] Unbekannte Einstellung: nope\n"));
        assertTrue(run("/deathchest set blastResistant false").contains("Server-Neustart n\u00f6tig"));
        // The console is logged as Server, the name CommandSourceStack gives a source with no
        // player.
        assertTrue(read("logs/deathchest.log").contains("] CONFIG_SET | chestNameFormat=Grab von %s | Durch: Server\n"));
    }

    @Test
    void resetAndResetAllRestoreDefaults() throws Exception {
        run("/deathchest set doubleChestThreshold 5", "/deathchest set voidMode DISABLED");
        // Reset ignores the key's case and restores only that key, so the voidMode set just before
        // stays DISABLED in the file.
        assertEquals("[DeathChest] doubleChestThreshold zur\u00fcckgesetzt auf: 27\n", run("/deathchest reset doublechestthreshold"));
        assertTrue(read(CONFIG).contains("\ndoubleChestThreshold=27\n") && read(CONFIG).contains("\nvoidMode=DISABLED\n"));
        assertEquals("[DeathChest] Alle Einstellungen zur\u00fcckgesetzt!\n", run("/deathchest resetall"));
        assertTrue(read(CONFIG).contains("\nvoidMode=NEAREST_BLOCK\n"));
    }

    @Test
    void reloadTakesHandEditsAndKeepsOldValueForInvalidOnes() throws Exception {
        run("/deathchest set searchHeight 7", "/deathchest set chestNameFormat Gr\u00fc\u00dfe von %s");
        Path file = Path.of(CONFIG);
        // The searchRadius edit relies on 50 being the saved default after resetall.
        Files.writeString(file, Files.readString(file)
                .replace("searchHeight=7", "searchHeight=high").replace("searchRadius=50", "searchRadius=9"));
        assertEquals("[DeathChest] Config neu geladen von Datei!\n", run("/deathchest reload"));
        // The valid edit is taken, the unparsable one keeps the earlier 7, and the umlauts survive
        // the save and reload.
        assertEquals("[DeathChest] searchRadius = 9\n[DeathChest] searchHeight = 7\n[DeathChest] chestNameFormat = Gr\u00fc\u00dfe von %s\n",
                run("/deathchest get searchRadius", "/deathchest get searchHeight", "/deathchest get chestNameFormat"));
    }

    @Test
    void infoAndListShowActiveChests() {
        assertEquals("[DeathChest] Keine aktiven Todesttuhen.\n", run("/deathchest list"));
        run("give Op dirt", "kill Op 100 64 100");
        // 28 stacks exceed the default doubleChestThreshold of 27, so Guest's chest is listed as
        // double.
        for (int slot = 0; slot < 28; slot++) run("give Guest dirt 1 " + slot);
        run("kill Guest 110 64 100");
        String list = run("/deathchest list");
        assertTrue(list.contains("\n  Op @ 100, 64, 100\n") && list.contains("\n  Guest @ 110, 64, 100 (Doppel)\n"), list);
        assertTrue(run("/deathchest info").contains("Aktive Truhen: 2\nVoid-Modus: NEAREST_BLOCK\n"));
    }

    @Test
    void tabOffersSubcommandsKeysThenValuesByType() {
        String keys = Arrays.stream(DeathChestConfig.Key.values()).map(key -> key.key).collect(Collectors.joining(", "));
        assertEquals("[tab] settings, set\n", run("tab Op /deathchest se"));
        // Argument values are not filtered by what was typed, so "set vo" still lists every key;
        // only literals such as settings and set are matched by prefix.
        assertEquals("[tab] " + keys + "\n[tab] " + keys + "\n[tab] " + keys + "\n",
                run("tab Op /deathchest get ", "tab Op /deathchest set vo", "tab Op /deathchest reset "));
        assertEquals("[tab] true, false\n[tab] NEAREST_BLOCK, DISABLED\n[tab] 27\n", run("tab Op /deathchest set logToFile ",
                "tab Op /deathchest set voidMode D", "tab Op /deathchest set doubleChestThreshold "));
    }

    @Test
    void permissionLevelGatesPlayersButNeverTheConsole() {
        // Below the gate the command does not exist for the player: chat reports it unknown and
        // Tab offers nothing.
        assertEquals("[to Guest] Unknown or incomplete command: deathchest info\n[tab] \n",
                run("chat Guest /deathchest info", "tab Guest /deathchest "));
        assertTrue(run("chat Op /deathchest info").startsWith("[to Op] [DeathChest]\n"));
        run("/deathchest set commandPermissionLevel 0");
        assertTrue(run("chat Guest /deathchest info").startsWith("[to Guest] [DeathChest]\n"));
        run("/deathchest set commandPermissionLevel 3");
        // At level 3 even Op is refused, while the console line below still gets through.
        assertTrue(run("chat Op /deathchest info").startsWith("[to Op] Unknown or incomplete command"));
        assertTrue(run("/deathchest info").startsWith("[DeathChest]\n"));
    }
}
