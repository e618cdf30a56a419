/*
 * Drives the /bb_boat_hud chat command through TestHost and compares the chat text that
 * TestHost.run returns. The tests cover opening the web editor, enabling and disabling module
 * placements by short name, and switching vanilla HUD elements. Each test first calls
 * TestHost.reset.
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_408;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.client.HudModulePlacement;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;
import uk.co.pelnonia.bb_boat_hud.webui.ConfigWebServer;

class CommandsTest {
    @Test
    void editorCommandStartsServerAndAnswersWithUrl() {
        TestHost.reset();
        // The editor opens only while the current-screen field holds a class_408; the second call
        // puts a plain Object there and is refused.
        TestHost.HOST.client.field_1755 = new class_408();
        String out = TestHost.run("/bb_boat_hud");
        assertTrue(ConfigWebServer.isRunning());
        assertEquals("chat: Config server started at http://localhost:" + ConfigWebServer.getPort() + " (Click to open)\n", out);

        TestHost.HOST.client.field_1755 = new Object();
        assertEquals("chat: Cannot open editor as another screen is open\n", TestHost.run("/bb_boat_hud"));
    }

    @Test
    void toggleFlipsOrForcesEveryMatchingPlacement() throws Exception {
        ModConfig config = TestHost.reset();
        // Two placements of the lap module and one of the speed module show that a toggle acts on
        // every placement matching the short name and leaves the other module alone.
        HudModulePlacement first = TestHost.place(config, "test:bb_boat_hud_modules/lap.lua", AnchorType.TOP_LEFT, 0, 0);
        HudModulePlacement second = TestHost.place(config, "test:bb_boat_hud_modules/lap.lua", AnchorType.TOP_RIGHT, 0, 0);
        HudModulePlacement other = TestHost.place(config, "test:bb_boat_hud_modules/speed.lua", AnchorType.TOP_LEFT, 0, 0);

        TestHost.HOST.handle("/bb_boat_hud toggle lap");
        assertFalse(first.enable || second.enable);
        assertTrue(other.enable);
        // The toggle is written to the config file at once, not only changed in memory.
        assertTrue(Files.readString(Path.of("config/bb_boat_hud.json")).contains("\"enable\": false"));
        // An explicit false forces the state instead of flipping it, and the reply adds a count
        // when more than one placement matches.
        assertEquals("chat: Toggle module: lap (2 instances)\n", TestHost.run("/bb_boat_hud toggle lap false"));
        assertFalse(first.enable || second.enable);
        TestHost.run("/bb_boat_hud toggle lap true");
        assertTrue(first.enable && second.enable);
        assertEquals("chat: Toggle module: speed\n", TestHost.run("/bb_boat_hud toggle speed"));
        assertFalse(other.enable);

        assertEquals("chat: Module not found in active list: nope\n", TestHost.run("/bb_boat_hud toggle nope"));
        assertEquals("chat: You forgot to specify the module... Silly\n", TestHost.run("/bb_boat_hud toggle"));
        // Suggestions are the short module names, sorted.
        assertEquals("suggestions: lap, speed\n", TestHost.run("suggest /bb_boat_hud toggle "));
    }

    @Test
    void vanillaToggleListsSetsAndTogglesElements() {
        ModConfig config = TestHost.reset();
        assertTrue(TestHost.run("/bb_boat_hud vanilla_toggle").startsWith("chat: Vanilla HUD elements:\n  hotbar — enabled\n  experienceBar — enabled\n"));

        // The trailing word sets render, and "yes" leaves it disabled while only "true" enables it
        // again.
        assertEquals("chat: Set vanilla element: hotbar — disabled\n", TestHost.run("/bb_boat_hud vanilla_toggle hotbar yes"));
        assertFalse(config.hotbar.render);
        TestHost.run("/bb_boat_hud vanilla_toggle hotbar true");
        assertTrue(config.hotbar.render);
        // With no value the element's render flag is flipped.
        assertEquals("chat: Toggled vanilla element: bossBar — disabled\n", TestHost.run("/bb_boat_hud vanilla_toggle bossBar"));
        assertTrue(TestHost.run("/bb_boat_hud vanilla_toggle").contains("  bossBar — disabled\n"));

        assertEquals("chat: Unknown vanilla element: nope\n", TestHost.run("/bb_boat_hud vanilla_toggle nope false"));
        // Element names match case-sensitively, so "Hotbar" is unknown.
        assertEquals("chat: Unknown vanilla element: Hotbar\n", TestHost.run("/bb_boat_hud vanilla_toggle Hotbar"));
        // A config field of another type is left alone without a word.
        assertEquals("", TestHost.run("/bb_boat_hud vanilla_toggle runLuaSkipFrames false"));
        assertEquals(1, config.runLuaSkipFrames);
        assertTrue(TestHost.run("suggest /bb_boat_hud vanilla_toggle ").contains("bossBar, experienceBar, experienceLevel"));
    }
}
