/*
 * Feeds hand-built scoreboard packets through TestHost and checks the timingSystemScoreboard table
 * seen by Lua, the name requests sent back, and the reset on disconnect or world change. Type 0
 * declares the row columns as ordinals, followed by the one-off values; type 1 carries the rows
 * and then those one-offs; type 2 answers a name request. The packet helper writes the type byte
 * and body into a ByteBuffer and hex-encodes only the bytes written.
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.luaj.vm2.LuaValue;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;
import uk.co.pelnonia.bb_boat_hud.client.ScoreboardPlayerCache;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

class ScoreboardTest {
    /**
     * The RACER UUID's bytes run 01..08 and 11..18, so the 16 bytes of the UUID are easy to spot
     * in the sent hex.
     */
    private static final UUID RACER = new UUID(0x0102030405060708L, 0x1112131415161718L);

    private static String packet(int type, Consumer<ByteBuffer> body) {
        // ByteBuffer is big-endian by default, so each int shows in the hex most significant byte
        // first.
        ByteBuffer buffer = ByteBuffer.allocate(512);
        buffer.put((byte) type);
        body.accept(buffer);
        return "packet " + HexFormat.of().formatHex(buffer.array(), 0, buffer.position());
    }

    /**
     * Pads with zero bytes or cuts the string to size bytes, to fill a fixed-width string field.
     */
    private static byte[] fixed(String text, int size) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), size);
    }

    /**
     * Writes the column count, then each column type as an int, and declares no one-off values.
     */
    private static String columns(int... columnTypes) {
        return packet(0, b -> {
            b.putInt(columnTypes.length);
            Arrays.stream(columnTypes).forEach(b::putInt);
        });
    }

    /**
     * One row holding position 3 and RACER's UUID, then the trailing one-off 12 that the module
     * reads as extra.total_laps.
     */
    private static final String ROW_WITH_LAPS = packet(1, b -> b.putInt(1).putInt(3)
            .putLong(RACER.getMostSignificantBits()).putLong(RACER.getLeastSignificantBits()).putInt(12));

    private static String nameReply(String name) {
        // The name is padded to 16 bytes, and the two ints become team_color_1 and team_color_2.
        return packet(2, b -> b.putLong(RACER.getMostSignificantBits()).putLong(RACER.getLeastSignificantBits())
                .put(fixed(name, 16)).putInt(0xFF0000).putInt(0x00FF00));
    }

    private static LuaValue extra() {
        return BbBoatHudClient.LUA_SCOREBOARD.get("extra");
    }

    @Test
    void packetsFillTheTableModulesReadAndAskForNames() {
        ModConfig config = TestHost.reset();
        BbBoatHudClient.PLAYER_NAME_CACHE.clear();
        TestHost.place(config, TestHost.module("board", """
                local rows = timingSystemScoreboard.rows
                if rows then
                    local r = rows[1]
                    renderText(r.position .. " " .. r.player_name .. " " .. r.team_color_1 .. " " .. timingSystemScoreboard.extra.total_laps, -1, false, "TOP_LEFT")
                end
                """), AnchorType.TOP_LEFT, 0, 0);
        TestHost.run("reload", "boat 0 0 0", "tick", packet(0, b -> b.putInt(2).putInt(1).putInt(0).putInt(3)));

        // On an unknown UUID the client sends byte 01 followed by the UUID's 16 bytes.
        assertEquals("sent: 0101020304050607081112131415161718\n", TestHost.run(ROW_WITH_LAPS));
        // Until the reply arrives, player_name reads "Loading..." and team_color_1 reads -1.
        assertTrue(TestHost.run("frame").contains("text \"3 Loading... -1 12\""));
        // The pending name is asked for only once.
        assertEquals("", TestHost.run(ROW_WITH_LAPS));

        TestHost.run(nameReply("Alex"));
        // 0xFF0000 reaches Lua as 16711680.
        assertTrue(TestHost.run("frame").contains("text \"3 Alex 16711680 12\""));
        assertEquals(new ScoreboardPlayerCache(RACER, "Alex", 0xFF0000, 0x00FF00), BbBoatHudClient.PLAYER_NAME_CACHE.get(RACER));

        // An empty name drops the entry, so the next rows ask again.
        TestHost.run(nameReply(""));
        assertTrue(TestHost.run(ROW_WITH_LAPS).startsWith("sent: 01"));
    }

    @Test
    void malformedPacketsAreIgnored() {
        TestHost.reset();
        TestHost.run(columns(1, 0, 2));
        // Three rows of 21 bytes announced, one sent: the row bound refuses the packet.
        String out = TestHost.run(packet(1, b -> b.putInt(3).putInt(1).putLong(1).putLong(2).put((byte) 1)), "frame");
        assertFalse(out.contains("error"), out);
        assertTrue(BbBoatHudClient.LUA_SCOREBOARD.get("rows").isnil());
        // Exactly one 21-byte row (4 for position, 16 for the UUID, 1 for finished) fits the bound
        // and is decoded.
        assertTrue(TestHost.run(packet(1, b -> b.putInt(1).putInt(1).putLong(1).putLong(2).put((byte) 1))).startsWith("sent: 01"));
        assertTrue(BbBoatHudClient.LUA_SCOREBOARD.get("rows").get(1).get("finished").toboolean());

        // An unknown column type and an empty packet.
        assertFalse(TestHost.run(columns(99), "packet ").contains("error"));
    }

    @Test
    void drsStateAndOneOffsDecode() {
        TestHost.reset();
        // One DRS_STATE column, then four ints declaring the one-off values that follow the rows.
        TestHost.run(packet(0, b -> b.putInt(1).putInt(11).putInt(0).putInt(5).putInt(7).putInt(18).putInt(24)));
        // The DRS bytes 0, 1 and 2 read as OFF, READY and ON, and 7 reads as UNKNOWN; the leading
        // spaces of the title are trimmed.
        TestHost.run(packet(1, b -> b.putInt(4).put(new byte[] {0, 1, 2, 7})
                .put(fixed("  Grand Prix", 64)).put((byte) 1).putFloat(0.25f).putLong(123456789012L).put(fixed("Cup", 64))));

        LuaValue rows = BbBoatHudClient.LUA_SCOREBOARD.get("rows");
        assertEquals("OFF READY ON UNKNOWN", rows.get(1).get("drs_state") + " " + rows.get(2).get("drs_state") + " "
                + rows.get(3).get("drs_state") + " " + rows.get(4).get("drs_state"));
        assertEquals("Grand Prix", extra().get("main_title").tojstring());
        assertTrue(extra().get("is_qualification").toboolean());
        assertEquals(0.25, extra().get("bronze_medal_obtained_percentage").todouble());
        assertEquals(123456789012L, extra().get("time_spent_ms").tolong());
        assertEquals("Cup", extra().get("event_name").tojstring());

        // A type 0 packet with no body wipes the scoreboard.
        TestHost.run("packet 00");
        assertNull(BbBoatHudClient.LUA_SCOREBOARD);
        assertTrue(BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES.isEmpty());
    }

    @Test
    void hookRequestIsSentOnlyWhenWishesChange() {
        ModConfig config = TestHost.reset();
        TestHost.place(config, TestHost.module("hook", "hookTimingSystemScoreboardForTimeTrials = true"), AnchorType.TOP_LEFT, 0, 0);
        TestHost.run("reload", "boat 0 0 0", "tick", "world");

        // The first frame after the script sets the flag sends the wish packet, and an unchanged
        // wish sends nothing.
        assertEquals("frame: nothing drawn\nsent: 000000000100000100\n", TestHost.run("frame"));
        assertFalse(TestHost.run("frame").contains("sent"));
        config.modulePlacements.clear();
        // Clearing the placements withdraws the wish: the one byte that differs in the sent packet
        // goes from 01 to 00.
        assertTrue(TestHost.run("frame").contains("sent: 000000000100000000\n"));
    }

    @Test
    void disconnectAndWorldChangeResetScoreboardState() {
        for (String event : new String[] {"disconnect", "world"}) {
            TestHost.reset();
            BbBoatHudClient.PLAYER_NAME_CACHE.clear();
            BbBoatHudClient.PLAYER_NAME_CACHE.put(UUID.randomUUID(), new ScoreboardPlayerCache(UUID.randomUUID(), "Known", 1, 2));
            // The row adds a pending entry for RACER, bringing the cache to 2 entries.
            TestHost.run(columns(1, 0), ROW_WITH_LAPS);
            BbBoatHudClient.MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES = true;
            BbBoatHudClient.MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD = true;
            assertEquals(2, BbBoatHudClient.PLAYER_NAME_CACHE.size());

            TestHost.run(event);
            assertNull(BbBoatHudClient.LUA_SCOREBOARD);
            assertNull(BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES);
            assertNull(BbBoatHudClient.LUA_SCOREBOARD_ONE_OFF_TYPES);
            assertFalse(BbBoatHudClient.MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES || BbBoatHudClient.MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD);
            assertEquals("Known", BbBoatHudClient.PLAYER_NAME_CACHE.values().iterator().next().name());
            // The event drops the pending entry but keeps the resolved "Known" name.
            assertEquals(1, BbBoatHudClient.PLAYER_NAME_CACHE.size());
        }
    }
}
