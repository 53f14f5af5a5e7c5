/*
 * Tests the mod's config loading, its keep-vanilla decision for each villager and its per-session
 * count, judged by what the host prints to standard error. Each test writes a TOML file and calls
 * StandInServer.loadMod, which constructs the mod again so the new file is read. kept builds a
 * villager and asks VillagerProtection.shouldStayVanilla. Every test in the JVM shares the same
 * config file.
 */
package com.od105.taggedvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class TaggedVillagersTest {

    private static final Path CONFIG = Path.of("config/taggedvillagers-common.toml");

    /**
     * Swaps System.err for an in-memory stream while action runs and returns what was printed, so
     * an empty string means the action logged nothing.
     */
    private static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        action.run();
        System.setErr(err);
        return out.toString();
    }

    /**
     * Writes toml before the mod is constructed, so the mod reads these values; keys left out are
     * added to the file with their defaults when it loads.
     */
    private static String load(String toml, boolean withMca) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, toml);
        return log(() -> StandInServer.loadMod(withMca));
    }

    /**
     * True when the mod would leave a villager with exactly these tags vanilla.
     */
    private static boolean kept(String... tags) {
        Entity villager = new Entity(EntityType.VILLAGER);
        List.of(tags).forEach(villager::addTag);
        return VillagerProtection.shouldStayVanilla(villager);
    }

    private static String stopServer() {
        return log(() -> NeoForge.EVENT_BUS.post(new ServerStoppedEvent()));
    }

    @Test
    void loadWritesTheDefaultConfigAndReadsIt() throws IOException {
        Files.deleteIfExists(CONFIG);
        assertEquals("", log(() -> StandInServer.loadMod(true)));
        String toml = Files.readString(CONFIG);
        assertTrue(toml.contains("#Master switch.") && toml.contains("requiredTags = \"\""), toml);
        // With logDecisions at its default false, a decision prints nothing.
        assertEquals("", log(() -> kept()), "logDecisions is read from the file");
    }

    @Test
    void loadWithoutMcaLogsAndGoesOn() throws IOException {
        assertTrue(load("", false).contains(
                "[taggedvillagers] Minecraft Comes Alive is not installed, nothing to patch."));
    }

    @Test
    void disabledKeepsNoVillager() throws IOException {
        load("enabled = false", true);
        // Without enabled = false, the default blank requiredTags would keep this tagged villager,
        // as the session test shows.
        assertFalse(kept("boris"));
    }

    @Test
    void requiredTagsMatchExactlyAndAreParsedAgainWhenChanged() throws IOException {
        // " boris, ,alaric " gives the trimmed names boris and alaric; the blank middle entry is
        // dropped, so an empty-string tag matches nothing, and "Boris" fails because matching is
        // case-sensitive.
        load("requiredTags = \" boris, ,alaric \"", true);
        assertTrue(kept("alaric") && kept("npc", "boris") && !kept("Boris") && !kept("npc") && !kept(""));
        // The new list replaces the old one rather than adding to it, so boris stops matching.
        load("requiredTags = \"npc\"", true);
        assertTrue(kept("npc") && !kept("boris"));
        // A blank list behaves like the default: any tagged villager is kept.
        load("requiredTags = \" \"", true);
        assertTrue(kept("Boris"));
    }

    @Test
    void logDecisionsLogsEachVillagerNotKept() throws IOException {
        load("logDecisions = true\nrequiredTags = \"alaric\"", true);
        // customName shows "-" because the entity has no custom name; "tags" is the reason it was
        // not kept.
        assertTrue(log(() -> kept("boris")).contains("minecraft:villager tags=[boris] customName=- -> skipped: tags"));
    }

    @Test
    void serverStopLogsTheCountAndStartsTheNextSessionFromZero() throws IOException {
        load("", true);
        // Ends any session left from earlier tests, so only the two villagers below are counted.
        stopServer();
        assertTrue(log(() -> kept("boris")).contains("First one: [boris]"));
        assertEquals("", log(() -> kept("alaric")));
        assertTrue(stopServer().contains("[taggedvillagers] Kept 2 tagged villager(s) vanilla this session."));
        // A stop right after the last one reports nothing because the count went back to zero.
        assertEquals("", stopServer());
        assertTrue(log(() -> kept("boris")).contains("First one"));
    }
}
