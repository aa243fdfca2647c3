/*
 * Plays deaths, clicks, block changes and ticks through Host.run, then checks the blocks, chest
 * contents, entities, inventories, chat replies and log lines that result. On death the items go
 * into a named chest with a text display above it, and a left-click returns each stack to the slot
 * it came from. Settings decide where the chest goes, what is deleted or dropped and when it
 * disappears. Every test starts from resetall, so a setting it changes does not carry into the
 * next test.
 */
package de.zalmeria.deathchest;

import static de.zalmeria.deathchest.Host.read;
import static de.zalmeria.deathchest.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 to 9 and 17: deaths, clicks, breaks and ticks as the host fires them. */
class DeathChestTest {
    private static final String LOG = "logs/deathchest.log";

    @BeforeEach
    void defaults() { run("/deathchest resetall"); }

    @Test
    void deathFillsNamedChestAndLeftClickRestoresSlots() throws Exception {
        run("join Alex", "give Alex diamond 5 3", "give Alex shield 1 40");
        assertEquals("[to Alex] [DeathChest] Truhe bei 10, 64, 10 \u2013 Linksklick zum Aufheben\n"
                + "Alex died (generic) and respawned at 0 64 0\n", run("kill Alex 10 64 10"));
        // The chest packs the stacks into slots 0 and 1, although they came from slots 3 and 40.
        assertEquals("10 64 10: chest{type=SINGLE, facing=NORTH} \"Alex's death chest\"\n  slot 0: 5 diamond\n"
                + "  slot 1: 1 shield\nAlex:\n", run("look 10 64 10", "inv Alex"));
        // The display floats at the block centre, 1.35 above the chest's y.
        assertTrue(run("entities").contains("text_display at 10.50 65.35 10.50 \"Alex's death chest / \u2b1b Linksklick"
                + " \u2192 Items aufheben\" billboard=CENTER background=#66000000 viewRange=0.4 lineWidth=200\n"));
        assertEquals("[to Alex] [DeathChest] \u2714 2 Items zur\u00fcckgegeben!\n", run("hit Alex 10 64 10"));
        // Each stack goes back to its original slot, and the emptied chest becomes air.
        assertEquals("Alex:\n  slot 3: 5 diamond\n  slot 40: 1 shield\n10 64 10: air\n", run("inv Alex", "look 10 64 10"));
        assertFalse(run("entities").contains("Alex's"));
        // Dying with nothing to store places no chest and logs NO_ITEMS.
        run("join Alex", "kill Alex 12 64 10");
        assertEquals("12 64 10: air\n", run("look 12 64 10"));
        String log = read(LOG);
        for (String event : List.of("DEATH | Alex | 10, 64, 10 | generic\n", "CHEST_SPAWN | Alex | EINZEL | 10, 64, 10 | 2 Items\n",
                "RETRIEVE | Alex | Besitzer: Alex | Zur\u00fcck: 2 | In Truhe: 0 | Gedroppt: 0\n",
                "REMOVE | LINKSKLICK_LEER | 10, 64, 10 | Alex\n", "NO_ITEMS | Alex\n"))
            assertTrue(log.contains("] " + event), event);
    }

    @Test
    void manyStacksMakeDoubleChestAndClickOnEitherHalfRestoresAll() {
        run("join Bo");
        // 27 dirt stacks with counts 1 to 27 plus stone in slot 35 make 28 stacks, one more than
        // the default threshold.
        for (int slot = 0; slot < 27; slot++) run("give Bo dirt " + (slot + 1) + " " + slot);
        run("give Bo stone 1 35");
        assertTrue(run("kill Bo 20 64 20").startsWith("[to Bo] [DeathChest] Doppeltruhe bei 20, 64, 20"));
        String primary = run("look 20 64 20");
        // The primary half at the death position holds the first 27 stacks in order; the partner
        // at x+1 holds the rest.
        assertTrue(primary.startsWith("20 64 20: chest{type=RIGHT, facing=SOUTH} \"Bo's death chest\"\n  slot 0: 1 dirt\n")
                && primary.endsWith("  slot 26: 27 dirt\n"), primary);
        assertEquals("21 64 20: chest{type=LEFT, facing=SOUTH} \"Bo's death chest\"\n  slot 0: 1 stone\n", run("look 21 64 20"));
        assertTrue(run("entities").contains("text_display at 20.50 65.35 20.50 \"Bo's death chest"));
        // Hitting the partner half still returns everything from both halves to the original
        // slots.
        run("hit Bo 21 64 20");
        String inventory = run("inv Bo");
        for (int slot = 0; slot < 27; slot++) assertTrue(inventory.contains("\n  slot " + slot + ": " + (slot + 1) + " dirt\n"));
        assertTrue(inventory.endsWith("\n  slot 35: 1 stone\n"));
        assertEquals("20 64 20: air\n21 64 20: air\n", run("look 20 64 20", "look 21 64 20"));
    }

    @Test
    void placeSearchFloatsOnLiquidOrSinksElseFallsBackToObsidian() throws Exception {
        // Water below keeps the chest at death height; once floating is off, the chest takes the
        // water block one lower.
        run("join Cy", "setblock 30 63 30 water", "give Cy dirt", "kill Cy 30 64 30");
        assertTrue(run("look 30 64 30").startsWith("30 64 30: chest"));
        run("/deathchest set allowFloatingOnLiquid false", "setblock 32 63 30 water", "give Cy dirt", "kill Cy 32 64 30");
        assertTrue(run("look 32 63 30").startsWith("32 63 30: chest"));
        // A search radius and height of 0 leave no spot, so the fallback sets the chest on placed
        // obsidian; the regex allows content lines between the two looks.
        run("/deathchest set searchRadius 0", "/deathchest set searchHeight 0", "give Cy dirt", "kill Cy 40 0 40");
        assertTrue(run("look 40 3 40", "look 40 2 40").matches("40 3 40: chest.*\n(.*\n)*40 2 40: obsidian\n"));
        assertTrue(read(LOG).contains("] FALLBACK | Prim\u00e4r | Obsidian bei 40, 3, 40\n"));
    }

    @Test
    void totemInEitherHandLeavesInventoryAndMakesNoChest() {
        // Each totem is used up and no chest is made; only the diamond stays, still in slot 5.
        run("join Di", "give Di totem_of_undying 1 40", "give Di diamond 1 5", "kill Di 50 64 50",
                "give Di totem_of_undying 1 0", "kill Di 52 64 50");
        assertEquals("50 64 50: air\n52 64 50: air\nDi:\n  slot 5: 1 diamond\n", run("look 50 64 50", "look 52 64 50", "inv Di"));
    }

    @Test
    void voidDeathPlacesChestFromMinYUnlessDisabled() {
        // The totem in slot 40 does not stop this void death, and the chest lands at y -63, which
        // the test first clears to air.
        run("join Ed", "setblock 60 -63 60 air", "give Ed diamond", "give Ed totem_of_undying 1 40", "kill Ed 60 -100 60");
        assertTrue(run("look 60 -63 60").startsWith("60 -63 60: chest"));
        run("/deathchest set voidMode disabled", "give Ed diamond 2", "kill Ed 62 -100 62");
        // With voidMode disabled the items drop as an entity where the player died.
        assertTrue(run("entities").contains("item 2 diamond at 62.50 -100.00 62.50\n"));
    }

    @Test
    void vanishingCurseIsDeletedUnlessRespectIsOff() {
        // The cursed sword is deleted, not dropped, so the diamond from slot 1 is the chest's only
        // stack.
        run("join Fi", "give Fi diamond_sword 1 0 cursed", "give Fi diamond 1 1", "kill Fi 70 64 70");
        assertEquals("70 64 70: chest{type=SINGLE, facing=NORTH} \"Fi's death chest\"\n  slot 0: 1 diamond\n", run("look 70 64 70"));
        assertFalse(run("entities").contains("diamond_sword"));
        run("/deathchest set respectVanishingCurse false", "give Fi diamond_sword 1 0 cursed", "kill Fi 72 64 70");
        assertTrue(run("look 72 64 70").endsWith("slot 0: 1 diamond_sword [vanishing_curse]\n"));
    }

    @Test
    void whatFindsNoSlotStaysInChestOrDrops() {
        // A new helmet fills slot 39 after the death, so the stored helmet finds no free original
        // slot.
        run("join Gus", "give Gus diamond 1 3", "give Gus diamond_helmet 1 39", "kill Gus 80 64 80", "give Gus diamond_helmet 1 39");
        // The helmet stays in chest slot 1, and the chest drops off the list although its block
        // remains.
        assertEquals("[to Gus] [DeathChest] 1 zur\u00fcckgegeben, 1 blieben in der Truhe (Inventar voll).\n", run("hit Gus 80 64 80"));
        assertEquals("80 64 80: chest{type=SINGLE, facing=NORTH} \"Gus's death chest\"\n  slot 1: 1 diamond_helmet\n",
                run("look 80 64 80"));
        assertFalse(run("/deathchest list").contains("Gus"));
        run("/deathchest set keepInChestIfFull false", "join Gus", "give Gus diamond 1 3", "kill Gus 82 64 80");
        // Filling all 36 main slots takes slot 3 too, so with keepInChestIfFull off the diamond
        // drops at the block centre and the chest goes.
        for (int slot = 0; slot < 36; slot++) run("give Gus stone 1 " + slot);
        assertEquals("[to Gus] [DeathChest] 0 zur\u00fcckgegeben, 1 auf den Boden gedroppt (Inventar voll).\n82 64 80: air\n",
                run("hit Gus 82 64 80", "look 82 64 80"));
        assertTrue(run("entities").contains("item 1 diamond at 82.50 64.50 80.50\n"));
    }

    @Test
    void ownerRestrictionAndEmptyChestThatStays() {
        run("/deathchest set restrictToOwner true", "/deathchest set disappearWhenEmpty false",
                "join Hal", "join Ivy", "give Hal diamond", "kill Hal 90 64 90");
        // Left-click, sneak left-click and right-click by a non-owner are each refused with the
        // same message.
        assertEquals("[to Ivy] [DeathChest] Das ist nicht deine Todesttuhe!\n".repeat(3),
                run("hit Ivy 90 64 90", "hit Ivy 90 64 90 sneak", "use Ivy 90 64 90"));
        assertTrue(run("look 90 64 90").endsWith("slot 0: 1 diamond\n"));
        run("hit Hal 90 64 90");
        // With disappearWhenEmpty off, the emptied chest keeps its block and name but is no longer
        // tracked.
        assertEquals("90 64 90: chest{type=SINGLE, facing=NORTH} \"Hal's death chest\"\n", run("look 90 64 90"));
        assertFalse(run("/deathchest list").contains("Hal"));
    }

    @Test
    void sneakBreakRemovesBothHalvesDroppingItemsOrNot() {
        // A threshold of 1 turns two stacks into a double chest, and sneaking makes the left-click
        // break it instead of returning items.
        run("/deathchest set doubleChestThreshold 1", "join Jo", "give Jo diamond", "give Jo dirt", "kill Jo 100 64 100",
                "hit Jo 100 64 100 sneak");
        assertEquals("100 64 100: air\n101 64 100: air\n", run("look 100 64 100", "look 101 64 100"));
        String entities = run("entities");
        assertTrue(entities.contains("item 1 diamond at 100.50 64.50 100.50\n") && entities.contains("item 1 dirt at 100.50 64.50 100.50\n"));
        // Breaking the partner half removes both halves too; with dropItemsOnManualBreak off,
        // nothing drops.
        run("/deathchest set dropItemsOnManualBreak false", "give Jo stone", "give Jo stone", "kill Jo 104 64 100",
                "hit Jo 105 64 100 sneak");
        assertEquals("104 64 100: air\n105 64 100: air\n", run("look 104 64 100", "look 105 64 100"));
        assertFalse(run("entities").contains("item 1 stone"));
    }

    @Test
    void destroyedChestIsForgottenOnNextTick() throws Exception {
        // Setting the block to air is no player break; the next tick notices the missing chest,
        // removes its display, forgets it and logs EXPLOSION_DESTROY.
        run("join Kai", "give Kai diamond", "kill Kai 110 64 110", "setblock 110 64 110 air", "tick");
        assertFalse(run("entities").contains("Kai's"));
        assertFalse(run("/deathchest list").contains("Kai"));
        assertTrue(read(LOG).contains("] EXPLOSION_DESTROY | 110, 64, 110 | Kai\n"));
    }

    @Test
    void chestExpiresAfterConfiguredMinutes() throws Exception {
        run("/deathchest set expireAfterMinutes 1", "join Lu", "give Lu diamond 3", "kill Lu 120 64 120", "tick");
        assertTrue(run("look 120 64 120").startsWith("120 64 120: chest"));
        // Expiry follows real time, not ticks: a tick right after the death keeps the chest, and a
        // tick one real minute later removes it and drops its items.
        Thread.sleep(60_000);
        assertEquals("120 64 120: air\n", run("tick", "look 120 64 120"));
        assertTrue(run("entities").contains("item 3 diamond at 120.50 64.50 120.50\n"));
    }

    @Test
    void noLogLinesWhileLogToFileIsOff() throws Exception {
        run("/deathchest set logToFile false");
        String before = read(LOG);
        run("join Mo", "give Mo diamond", "kill Mo 130 64 130", "hit Mo 130 64 130");
        // With logToFile off, the log file stays unchanged through a death and a retrieve.
        assertEquals(before, read(LOG));
    }
}
