/*
 * Checks that a started server answers the command with no active chests, and that the config file
 * holds a comment line and a key=default line for every key.
 */
package de.zalmeria.deathchest;

import static de.zalmeria.deathchest.Host.read;
import static de.zalmeria.deathchest.Host.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 1: the host loads the mod through fabric.mod.json on a first start. */
class StartTest {
    @Test
    void firstStartWritesCommentedConfigAndRegistersCommand() throws Exception {
        assertTrue(run("/deathchest info").contains("Aktive Truhen: 0\nVoid-Modus: NEAREST_BLOCK\n"));
        String file = read("config/deathchest.properties");
        for (DeathChestConfig.Key key : DeathChestConfig.Key.values())
            assertTrue(file.contains("# " + key.comment + "\n") && file.contains("\n" + key.key + "=" + key.defaultValue + "\n"), key.key);
        // For voidMode the option list is written as a comment right above the key.
        assertTrue(file.contains("# Optionen: NEAREST_BLOCK, DISABLED\nvoidMode=NEAREST_BLOCK\n"));
    }
}
