/*
 * Runs a module that prints its telemetry globals on each tick and compares the printed line with
 * the values set on the test host. REPORT rounds speeds and the drift angle to two decimals, and
 * tick() keeps only the text after the last "message: ".
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

class TelemetryTest {
    private static final String REPORT = """
            runOutOfBoat = true
            local function r(v) return tostring(math.floor(v * 100 + 0.5) / 100) end
            print(table.concat({r(speed), r(horizontalSpeed), r(driftAngle), tostring(gForce), tostring(angularVelocity),
                tostring(pressingForward), tostring(pressingBack), tostring(pressingLeft), tostring(pressingRight),
                tostring(horizontalCollision), tostring(isOnGround), tostring(isInBoat),
                tostring(ping), tostring(fps), tostring(xpLevel), playerName}, " "))
            """;

    private static String tick() {
        String out = TestHost.run("tick");
        return out.substring(out.lastIndexOf("message: ") + "message: ".length()).trim();
    }

    @Test
    void tickInBoatHandsTelemetryToLua() {
        ModConfig config = TestHost.reset();
        config.runLuaOnTick = true;
        TestHost.place(config, TestHost.module("report", REPORT), AnchorType.TOP_LEFT, 0, 0);
        TestHost.run("reload");
        TestHost.HOST.boat.field_7690 = 2.5f;
        TestHost.HOST.boat.field_5976 = true;
        // A velocity of 0.3, 0, 0.4 gives 0.5 per tick, which shows as a speed of 10 (0.5 times
        // 20), and a drift angle of atan(0.3/0.4) = 36.87 degrees.
        TestHost.run("boat 0.3 0.0 0.4 0", "keys forward left");

        // G compares the speed with the one a tick before: zero on boarding, so 0.5 * 2.040816327.
        assertEquals("10 10 36.87 1.02 2.5 true false true false true false true 42 60 7 Steve", tick());
        // The speed is unchanged from the previous tick, so the G value drops to 0.
        assertEquals("10 10 36.87 0 2.5 true false true false true false true 42 60 7 Steve", tick());

        // The drift angle's sign follows the side the velocity points to.
        TestHost.run("boat -0.3 0.0 0.4 0");
        assertEquals("10 10 -36.87 0 2.5 true false true false true false true 42 60 7 Steve", tick());
    }

    @Test
    void onFootKeysComeFromKeyBindings() {
        ModConfig config = TestHost.reset();
        config.runLuaOnTick = true;
        TestHost.place(config, TestHost.module("report", REPORT), AnchorType.TOP_LEFT, 0, 0);
        TestHost.run("reload", "walk", "keys back right");

        // On foot both speeds and the drift angle read 0, isInBoat is false, and back and right
        // come from the key bindings.
        assertEquals("0 0 0 0 0 false true false true false true false 42 60 7 Steve", tick());
    }
}
