/*
 * Checks how placements turn module draw calls into frame output: anchor, offset, scale, angle and
 * the enable flag. Other tests cover how often Lua runs, how a runtime error is shown and which
 * placement decides whether a script runs. The last test covers the short-name helper. Modules are
 * written as Lua through TestHost, and the text printed by "frame" is compared.
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;
import uk.co.pelnonia.bb_boat_hud.client.HudModulePlacement;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

class HudRenderTest {
    /** Draws how many times it has run. */
    private static final String COUNTER = "runs = (runs or 0) + 1\nrenderText(tostring(runs), 0xFFFFFFFF, false, \"TOP_LEFT\")";

    @Test
    void placementsDrawAtAnchorOffsetAndScale() {
        ModConfig config = TestHost.reset();
        String rect = TestHost.module("rect", "renderRect(10, 4, 0xFF00FF00, \"TOP_LEFT\")");
        // Scale 2 doubles the 10x4 rect to 20x8, which is the 407..427 by 10..18 box below.
        TestHost.place(config, rect, AnchorType.TOP_RIGHT, -20, 10).scale = 2;
        TestHost.place(config, rect, AnchorType.BOTTOM_CENTER, 0, 0);
        // A 90 degree angle turns the 10x4 rect into one 4 wide, drawn to the left of x 0, and 10
        // tall.
        TestHost.place(config, rect, AnchorType.MIDDLE_LEFT, 0, 0).angle = 90;
        // The disabled placement draws nothing, so the frame holds 3 draws, not 4.
        TestHost.place(config, rect, AnchorType.TOP_LEFT, 0, 0).enable = false;
        TestHost.run("reload");

        assertEquals("""
                frame: 3 draw(s)
                  rect #FF00FF00 at 407,10 to 427,18
                  rect #FF00FF00 at 213.5,240 to 223.5,244
                  rect #FF00FF00 at 0,120 to -4,130
                """, TestHost.run("boat 0 0 0", "tick", "frame"));
    }

    @Test
    void luaRunsEverySkipFramesOrOnTick() {
        ModConfig config = TestHost.reset();
        TestHost.place(config, TestHost.module("counter", COUNTER), AnchorType.TOP_LEFT, 0, 0);
        // With a skip of 3 the load run leaves runs at 1, the first two frames draw "1", and the
        // third frame runs again and draws "2".
        config.runLuaSkipFrames = 3;
        // Loading runs the script once.
        String out = TestHost.run("reload", "boat 0 0 0", "tick", "frame 3");
        assertEquals(2, out.split("text \"1\"").length - 1);
        assertTrue(out.endsWith("text \"2\" #FFFFFFFF at 0,0 to 6,9\n"));

        config.runLuaOnTick = true;
        // With runLuaOnTick on, four more frames do not run the script again; only the tick below
        // does, raising the count to 3.
        assertTrue(TestHost.run("frame 4").endsWith("text \"2\" #FFFFFFFF at 0,0 to 6,9\n"));
        assertTrue(TestHost.run("tick", "frame").endsWith("text \"3\" #FFFFFFFF at 0,0 to 6,9\n"));
    }

    @Test
    void runtimeErrorIsDrawnAsRedText() {
        ModConfig config = TestHost.reset();
        String id = TestHost.module("boom", "error(\"boom\")");
        TestHost.place(config, id, AnchorType.BOTTOM_RIGHT, 0, 0);
        String out = TestHost.run("reload", "boat 0 0 0", "tick", "frame");
        // The error title and then the message line below it are drawn in red at 5,5 and 5,10, not
        // at the BOTTOM_RIGHT anchor.
        assertTrue(out.contains("text \"Error running component: " + id + "\" #FFFF0000 at 5,5 "), out);
        assertTrue(out.contains("boom\" #FFFF0000 at 5,10 "), out);
    }

    @Test
    void badHeadUuidOrTextureNameIsAModuleErrorAndOtherModulesStillDraw() {
        ModConfig config = TestHost.reset();
        // "Steve" is not a UUID and "Speed.png" is refused as a texture name; each fails only its
        // own module.
        String head = TestHost.module("head", "renderPlayerHead(\"Steve\", \"TOP_LEFT\")");
        String texture = TestHost.module("texture", "renderTextureCropped(\"Speed.png\", 16, 16, 0, 0, 8, 8, \"TOP_LEFT\")");
        TestHost.place(config, head, AnchorType.TOP_LEFT, 0, 0);
        TestHost.place(config, texture, AnchorType.TOP_LEFT, 0, 0);
        TestHost.place(config, TestHost.module("counter", COUNTER), AnchorType.TOP_LEFT, 0, 0);
        String out = TestHost.run("reload", "boat 0 0 0", "tick", "frame");
        assertTrue(out.contains("text \"Error running component: " + head + "\""), out);
        assertTrue(out.contains("text \"Error running component: " + texture + "\""), out);
        // With the default skip of 1, the frame run follows the load run, so the counter draws
        // "2".
        assertTrue(out.endsWith("text \"2\" #FFFFFFFF at 0,0 to 6,9\n"), out);
    }

    @Test
    void onlyFirstMatchingPlacementAndBoatRuleDecideWhetherLuaRuns() {
        ModConfig config = TestHost.reset();
        String counter = TestHost.module("counter", COUNTER);
        // Prints "ran" only when it runs, which shows whether a module with no placement is ever
        // run.
        TestHost.module("unplaced", "runOutOfBoat = true\nprint(\"ran\")");
        TestHost.place(config, counter, AnchorType.TOP_LEFT, 0, 0).enable = false;
        HudModulePlacement enabled = TestHost.place(config, counter, AnchorType.TOP_LEFT, 0, 0);
        String out = TestHost.run("reload", "boat 0 0 0", "tick", "frame 2");

        // The enabled duplicate still draws the load-time run, but the disabled first placement
        // keeps the script from running again; the module with no placement never runs.
        assertTrue(out.endsWith("text \"1\" #FFFFFFFF at 0,0 to 6,9\n"), out);
        assertEquals(1, out.split("message: ran").length - 1);

        config.modulePlacements.remove(0);
        // Once the disabled placement is gone, the enabled one comes first and the script runs
        // again, drawing "2".
        assertTrue(TestHost.run("frame").contains("text \"2\""));
        // On foot a module without runOutOfBoat neither runs nor draws.
        assertEquals("frame: nothing drawn\n", TestHost.run("walk", "tick", "frame"));
        assertEquals(enabled, config.modulePlacements.get(0));
    }

    @Test
    void modulePathNameDropsNamespaceFolderAndExtension() {
        // The namespace, a leading bb_boat_hud_modules/ folder and the .lua extension are dropped,
        // while other folders stay.
        assertEquals("speed", BbBoatHudClient.getModulePathName("x:bb_boat_hud_modules/speed.lua"));
        assertEquals("sub/speed", BbBoatHudClient.getModulePathName("x:sub/speed.lua"));
        assertEquals("speed", BbBoatHudClient.getModulePathName("speed"));
    }
}
