/*
 * Loads one module that calls each Lua drawing, transform, sound and print function, then compares
 * the sounds, chat and draw list that TestHost records. The played global limits the sound and
 * print to the load run.
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

class LuaApiTest {
    @Test
    void luaApiDrawsPrintsAndPlaysSounds() {
        ModConfig config = TestHost.reset();
        TestHost.place(config, TestHost.module("api_demo", """
                renderTexture("icon.png", 16, 8, "TOP_LEFT")
                renderTextureCropped("sheet.png", 64, 32, 16, 8, 16, 8, "TOP_CENTER")
                renderPlayerHead("11111111-2222-3333-4444-555555555555", "MIDDLE_CENTER")
                offsetPosition(5, 6, function()
                    offsetScale(2, 2, function() renderRect(1, 1, 0xFFFFFFFF, "TOP_LEFT") end)
                end)
                offsetRotation(90, function() renderRect(2, 1, 0xFFFFFFFF, "TOP_LEFT") end)
                renderText(type(os.execute) .. "," .. type(os.time), 0xFF0000FF, true, "BOTTOM_RIGHT")
                if not played then
                    stopSound(playSound("ding", 0.5, 2))
                    print("hello")
                    played = true
                end
                """), AnchorType.TOP_LEFT, 0, 0);
        // Reload runs the script once, so the sound play and stop and the print appear here and
        // not in later frames.
        String loaded = TestHost.run("reload");
        assertTrue(loaded.contains("sound: play test:ding volume 0.5 pitch 2.0\nsound: stop test:ding volume 0.5 pitch 2.0"), loaded);
        assertTrue(loaded.contains("chat: [BbBoatHud] message: hello"), loaded);

        // Position 5,6 then scale 2 turn the 1x1 rect into 5,6 to 7,8, and 90 degrees turns the
        // 2x1 rect into 0,0 to -1,2. "nil,function" shows that os.execute is absent while os.time
        // remains.
        assertEquals("""
                frame: 6 draw(s)
                  texture test:textures/bb_boat_hud_modules/icon.png uv 0,0 region 1x1 of 1x1 at 0,0 to 16,8
                  texture test:textures/bb_boat_hud_modules/sheet.png uv 16,8 region 16x8 of 64x32 at -16,8 to 0,16
                  head minecraft:textures/entity/player/wide/steve.png at -8,-8 to 8,8
                  rect #FFFFFFFF at 5,6 to 7,8
                  rect #FFFFFFFF at 0,0 to -1,2
                  text "nil,function" #FF0000FF shadow at -72,-9 to 0,0
                """, TestHost.run("boat 0 0 0", "tick", "frame"));
    }
}
