/*
 * Carries the raw bytes of one custom payload and decodes them on the client into state shared
 * through BbBoatHudClient. A type 0 packet resets that state and records which column and one-off
 * types later data packets carry. A type 1 packet reads rows and one-off values, in exactly that
 * recorded order, into a fresh LUA_SCOREBOARD Lua table. A type 2 packet stores a player's name
 * and team colours in PLAYER_NAME_CACHE and patches the matching rows. A row naming an uncached
 * player makes the client send a name request with this same payload type, and type 1 needs the
 * layout that type 0 sets up.
 */
package uk.co.pelnonia.bb_boat_hud.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;
import uk.co.pelnonia.bb_boat_hud.client.ScoreboardPlayerCache;

/**
 * The data array is the whole payload body, starting with the packet type byte that
 * handlePacketInner branches on.
 */
public record TimingSystemScoreboardModPayload(byte[] data) implements class_8710 {

    /**
     * Built from the instance write method and the buffer constructor, so encoding and decoding
     * each just move the byte array.
     */
    public static final class_9139<class_2540, TimingSystemScoreboardModPayload> CODEC = class_8710.method_56484(
        (payload, buf) -> payload.write(buf),
        TimingSystemScoreboardModPayload::new
    );

    /**
     * Built from the strings timingsystemscoreboardmod and protocol; method_56479 returns this
     * same ID for every instance, whatever its type byte.
     */
    public static final class_8710.class_9154<TimingSystemScoreboardModPayload> ID = new class_8710.class_9154<>(
        class_2960.method_60655("timingsystemscoreboardmod", "protocol")
    );

    /**
     * Takes every readable byte of buf as the payload. An empty buffer gives a zero-length array,
     * which later fails on the first readByte and is logged as malformed.
     */
    public TimingSystemScoreboardModPayload(class_2540 buf) {
        this(readRemaining(buf));
    }

    /**
     * The array is sized to readableBytes, so it holds exactly the remainder of buf once
     * method_52979 fills it.
     */
    private static byte[] readRemaining(class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return bytes;
    }

    /**
     * Because the buffer constructor takes all remaining bytes, whatever this writes is read back
     * as the whole data array.
     */
    void write(class_2540 buf) {
        buf.method_52983(data);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Only IndexOutOfBoundsException is caught. Reads past the end, out-of-range enum codes
     * (ArrayIndexOutOfBoundsException is a subclass) and the explicit throws in handlePacketInner
     * all raise it, so the packet is logged with its length and dropped. Shared state changed
     * before the throw stays as it is; for example, the one-off list from a failed type 0 packet
     * keeps the codes already added.
     */
    public static void handlePacket(TimingSystemScoreboardModPayload payload, ClientPlayNetworking.Context context) {
        try {
            handlePacketInner(payload, context);
        } catch (IndexOutOfBoundsException e) {
            System.err.println("Ignoring malformed timingsystemscoreboardmod packet (" + payload.data.length + " bytes): " + e.getMessage());
        }
    }

    /**
     * Returns the bytes one row takes for the given columns, matching the reads in
     * handlePacketInner. For example, PLAYER_UUID, POSITION and DRS_STATE give 16 + 4 + 1 = 21. A
     * column type with no case here adds nothing, so its reads would go unchecked by the row-count
     * guard.
     */
    private static int getRowByteSize(Iterable<ScoreboardModColumnTypes> columnTypes) {
        int size = 0;
        for(ScoreboardModColumnTypes columnType : columnTypes){
            switch (columnType){
                case POSITION, PITS, CHECKPOINTS, LAPS -> size += ScoreboardModDataTypes.INT.getByteSize();
                case FINISHED, IN_PIT, DNF, FASTEST_LAP -> size += ScoreboardModDataTypes.BOOLEAN.getByteSize();
                case DRS_STATE -> size += ScoreboardModDataTypes.BYTE.getByteSize();
                case TIME_DIFF_FROM_FIRST_MS, TIME_DIFF_FROM_PREVIOUS_MS, TT_TIME, IMPROVEMENT -> size += ScoreboardModDataTypes.LONG.getByteSize();
                case PLAYER_UUID -> size += ScoreboardModDataTypes.UUID.getByteSize();
            }
        }
        return size;
    }

    private static void handlePacketInner(TimingSystemScoreboardModPayload payload, ClientPlayNetworking.Context context) {
        // Wraps the array without copying, and reads only move this buffer's reader index. Every
        // multi-byte read is big-endian, Netty's default.
        ByteBuf data = Unpooled.wrappedBuffer(payload.data);

        // Type values other than 0, 1 and 2 match no branch and are ignored without error.
        byte packetType = data.readByte();
        if(packetType == 0){
            // Scoreboard column and one off types

            BbBoatHudClient.LUA_SCOREBOARD = null;
            // Fresh lists are assigned before anything is read, so even the wipe case leaves
            // empty, non-null lists. A later type 1 packet then passes its null check and builds
            // rows with no fields.
            BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES = new ArrayList<>();
            BbBoatHudClient.LUA_SCOREBOARD_ONE_OFF_TYPES = new ArrayList<>();

            if(!data.isReadable()){
                // Packet being truly empty means to wipe the scoreboard
                System.out.println("Wiping scoreboard");
                // LUA_SCOREBOARD stays null, so a type 2 reply updates only the cache until a type
                // 1 packet arrives.
                return;
            }

            // A negative count skips the loop. A count larger than the bytes present fails on
            // readInt and is handled by handlePacket.
            int numberOfColumns = data.readInt();
            System.out.println("Getting "+numberOfColumns+" columns for scoreboard");

            ScoreboardModColumnTypes[] allPossibleColumnTypes = ScoreboardModColumnTypes.values();
            for(int i=0; i<numberOfColumns; i++){
                int columnType = data.readInt();
                // The int is used directly as an array index, so code 0 is the first declared
                // constant; a negative or too-large code throws.
                BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES.add(allPossibleColumnTypes[columnType]);
            }


            ScoreboardModOneOffTypes[] allPossibleOneOffTypes = ScoreboardModOneOffTypes.values();
            // One-off codes fill the rest of the packet and have no count, so reading stops when
            // fewer than 4 bytes remain. Nine bytes after the columns give two codes and one
            // leftover byte, which the next check rejects.
            while(data.readableBytes() >= 4){
                int oneOffType = data.readInt();
                BbBoatHudClient.LUA_SCOREBOARD_ONE_OFF_TYPES.add(allPossibleOneOffTypes[oneOffType]);
            }

            if(data.readableBytes() > 0){
                throw new IndexOutOfBoundsException("Got bytes left over from packet type 0?!");
            }
        }
        else if(packetType == 1) {
            // Scoreboard data

            BbBoatHudClient.LUA_SCOREBOARD = new LuaTable();
            LuaTable rows = new LuaTable();
            
            // Type 0 always assigns both lists, so null here means no layout has been set up.
            // LUA_SCOREBOARD has already been replaced with an empty table and stays that way
            // after the throw.
            if(BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES == null || BbBoatHudClient.LUA_SCOREBOARD_ONE_OFF_TYPES == null){
                throw new IndexOutOfBoundsException("Got packet type 1 before type 0");
            }

            int numberOfRows = data.readInt();

            // A row size floor of 1 avoids dividing by zero when there are no columns. With
            // 21-byte rows and 100 bytes left, at most 100 / 21 = 4 rows pass, and 5 throws before
            // any row is built. A negative count passes and builds no rows. One-off bytes are not
            // counted here, so a tight count can still fail on the later one-off reads.
            int rowByteSize = Math.max(getRowByteSize(BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES), 1);
            if(numberOfRows > data.readableBytes() / rowByteSize){
                throw new IndexOutOfBoundsException("Row count " + numberOfRows + " exceeds remaining " + data.readableBytes() + " bytes");
            }

            for(int i=0; i<numberOfRows; i++){
                LuaTable row = new LuaTable();

                // The packet carries no field tags, so each row is read in the column order from
                // type 0; any width mismatch shifts every read after it.
                for(ScoreboardModColumnTypes columnType : BbBoatHudClient.LUA_SCOREBOARD_COLUMN_TYPES){
                    switch (columnType){
                        case POSITION -> {
                            int position = data.readInt();
                            row.set("position", position);
                        }
                        case FINISHED -> {
                            // readBoolean treats any nonzero byte as true.
                            boolean finished = data.readBoolean();
                            row.set("finished", LuaBoolean.valueOf(finished));
                        }
                        case IN_PIT -> {
                            boolean inPit = data.readBoolean();
                            row.set("in_pit", LuaBoolean.valueOf(inPit));
                        }
                        case DNF -> {
                            boolean dnf = data.readBoolean();
                            row.set("dnf", LuaBoolean.valueOf(dnf));
                        }
                        case PITS -> {
                            int pits = data.readInt();
                            row.set("pits", pits);
                        }
                        case CHECKPOINTS -> {
                            int checkpoints = data.readInt();
                            row.set("checkpoints", checkpoints);
                        }
                        case LAPS -> {
                            int laps = data.readInt();
                            row.set("laps", laps);
                        }
                        case TIME_DIFF_FROM_FIRST_MS -> {
                            long timeDiffFromFirst = data.readLong();
                            row.set("time_diff_from_first_ms", timeDiffFromFirst);
                        }
                        case TIME_DIFF_FROM_PREVIOUS_MS -> {
                            long timeDiffFromPrevious = data.readLong();
                            row.set("time_diff_from_previous_ms", timeDiffFromPrevious);
                        }
                        case FASTEST_LAP -> {
                            boolean fastestLap = data.readBoolean();
                            row.set("fastest_lap", LuaBoolean.valueOf(fastestLap));
                        }
                        case DRS_STATE -> {
                            byte drsState = data.readByte();
                            // Bytes 0, 1 and 2 become the strings OFF, READY and ON; any other
                            // byte becomes UNKNOWN rather than failing.
                            if(drsState == 0){
                                row.set("drs_state", "OFF");
                            }
                            else if(drsState == 1){
                                row.set("drs_state", "READY");
                            }
                            else if(drsState == 2){
                                row.set("drs_state", "ON");
                            }
                            else {
                                row.set("drs_state", "UNKNOWN");
                            }
                        }
                        case PLAYER_UUID -> {
                            long playerUuidMostSig = data.readLong();
                            long playerUuidLeastSig = data.readLong();
                            // The first long is the most significant half, which is the same order
                            // the name request writes them in.
                            UUID playerUuid = new UUID(playerUuidMostSig, playerUuidLeastSig);

                            // A placeholder with a null name and colours -1 is cached at once, so
                            // each UUID triggers one request until a reply arrives or a type 2
                            // packet removes the entry.
                            if(!BbBoatHudClient.PLAYER_NAME_CACHE.containsKey(playerUuid)){
                                // Ask the server for this player's name
                                var packet = PacketByteBufs.create();
                                // The request reuses this payload type: the value 1 followed by
                                // the two UUID halves. The buffer constructor copies everything
                                // written as the outgoing data.
                                packet.method_52997(1);
                                packet.method_52974(playerUuidMostSig);
                                packet.method_52974(playerUuidLeastSig);
                                ClientPlayNetworking.send(new TimingSystemScoreboardModPayload(packet));

                                BbBoatHudClient.PLAYER_NAME_CACHE.put(playerUuid, new ScoreboardPlayerCache(
                                    playerUuid,
                                    null,
                                    -1,
                                    -1
                                ));
                            }

                            ScoreboardPlayerCache scoreboardPlayerCache = BbBoatHudClient.PLAYER_NAME_CACHE.get(playerUuid);
                            // While the name is pending, the row shows Loading... with colours -1;
                            // a type 2 reply later overwrites these three fields in place.
                            if(scoreboardPlayerCache == null || scoreboardPlayerCache.name() == null){
                                row.set("player_name", "Loading...");
                                row.set("team_color_1", -1);
                                row.set("team_color_2", -1);
                            }
                            else {
                                row.set("player_name", scoreboardPlayerCache.name());
                                row.set("team_color_1", scoreboardPlayerCache.teamColor1());
                                row.set("team_color_2", scoreboardPlayerCache.teamColor2());
                            }
                            // The type 2 handler compares against this string form to find rows to
                            // patch.
                            row.set("player_uuid", playerUuid.toString());
                        }
                        case TT_TIME -> {
                            long ttTime = data.readLong();
                            row.set("tt_time", ttTime);
                        }
                        case IMPROVEMENT -> {
                            long improvement = data.readLong();
                            row.set("improvement", improvement);
                        }
                    }
                }

                // Lua sequences start at 1, so row i is stored under key i + 1.
                rows.set(i+1, row);
            }
            BbBoatHudClient.LUA_SCOREBOARD.set("rows", rows);

            LuaTable extra = new LuaTable();
            for(ScoreboardModOneOffTypes oneOffType : BbBoatHudClient.LUA_SCOREBOARD_ONE_OFF_TYPES){
                // One-off values follow all rows, in the order type 0 listed them. Every constant
                // has a case here; a constant without one would leave its bytes unread and shift
                // every later value.
                switch (oneOffType){
                    case MAIN_TITLE -> {
                        byte[] bytes = new byte[oneOffType.getDataType().getByteSize()];
                        data.readBytes(bytes);
                        // Fixed 64-byte field decoded as UTF-8. String.trim drops leading and
                        // trailing chars up to U+0020, which includes zero-byte padding, so the
                        // title keeps only its text.
                        String title = new String(bytes, StandardCharsets.UTF_8).trim();
                        extra.set("main_title", title);
                    }
                    case SUB_TITLE -> {
                        byte[] bytes = new byte[oneOffType.getDataType().getByteSize()];
                        data.readBytes(bytes);
                        String title = new String(bytes, StandardCharsets.UTF_8).trim();
                        extra.set("sub_title", title);
                    }
                    case SCOREBOARD_TITLE -> {
                        byte[] bytes = new byte[oneOffType.getDataType().getByteSize()];
                        data.readBytes(bytes);
                        String title = new String(bytes, StandardCharsets.UTF_8).trim();
                        extra.set("scoreboard_title", title);
                    }
                    case TOTAL_LAPS -> {
                        int laps = data.readInt();
                        extra.set("total_laps", laps);
                    }
                    case TOTAL_PITS -> {
                        int pits = data.readInt();
                        extra.set("total_pits", pits);
                    }
                    case IS_QUALIFICATION -> {
                        boolean isQualification = data.readBoolean();
                        extra.set("is_qualification", LuaBoolean.valueOf(isQualification));
                    }
                    case BRONZE_MEDAL_TIME -> {
                        long bronzeMedalTime = data.readLong();
                        extra.set("bronze_medal_time", bronzeMedalTime);
                    }
                    case SILVER_MEDAL_TIME -> {
                        long silverMedalTime = data.readLong();
                        extra.set("silver_medal_time", silverMedalTime);
                    }
                    case GOLD_MEDAL_TIME -> {
                        long goldMedalTime = data.readLong();
                        extra.set("gold_medal_time", goldMedalTime);
                    }
                    case DIAMOND_MEDAL_TIME -> {
                        long diamondMedalTime = data.readLong();
                        extra.set("diamond_medal_time", diamondMedalTime);
                    }
                    case NETHERITE_MEDAL_TIME -> {
                        long netheriteMedalTime = data.readLong();
                        extra.set("netherite_medal_time", netheriteMedalTime);
                    }
                    case BRONZE_MEDAL_OBTAINED_PERCENTAGE -> {
                        // Four bytes read as a big-endian IEEE 754 float, matching the FLOAT width
                        // of 4.
                        float bronzeMedalObtainedPercentage = data.readFloat();
                        extra.set("bronze_medal_obtained_percentage", bronzeMedalObtainedPercentage);
                    }
                    case SILVER_MEDAL_OBTAINED_PERCENTAGE -> {
                        float silverMedalObtainedPercentage = data.readFloat();
                        extra.set("silver_medal_obtained_percentage", silverMedalObtainedPercentage);
                    }
                    case GOLD_MEDAL_OBTAINED_PERCENTAGE -> {
                        float goldMedalObtainedPercentage = data.readFloat();
                        extra.set("gold_medal_obtained_percentage", goldMedalObtainedPercentage);
                    }
                    case DIAMOND_MEDAL_OBTAINED_PERCENTAGE -> {
                        float diamondMedalObtainedPercentage = data.readFloat();
                        extra.set("diamond_medal_obtained_percentage", diamondMedalObtainedPercentage);
                    }
                    case NETHERITE_MEDAL_OBTAINED_PERCENTAGE -> {
                        float netheriteMedalObtainedPercentage = data.readFloat();
                        extra.set("netherite_medal_obtained_percentage", netheriteMedalObtainedPercentage);
                    }
                    case ATTEMPTS -> {
                        int attempts = data.readInt();
                        extra.set("attempts", attempts);
                    }
                    case COMPLETIONS -> {
                        int completions = data.readInt();
                        extra.set("completions", completions);
                    }
                    case TIME_SPENT_MS -> {
                        long timeSpentMs = data.readLong();
                        extra.set("time_spent_ms", timeSpentMs);
                    }
                    case SESSION_ATTEMPTS -> {
                        int sessionAttempts = data.readInt();
                        extra.set("session_attempts", sessionAttempts);
                    }
                    case SESSION_COMPLETIONS -> {
                        int sessionCompletions = data.readInt();
                        extra.set("session_completions", sessionCompletions);
                    }
                    case SESSION_TIME_SPENT_MS -> {
                        long sessionTimeSpentMs = data.readLong();
                        extra.set("session_time_spent_ms", sessionTimeSpentMs);
                    }
                    case TOTAL_CHECKPOINTS -> {
                        int totalCheckpoints = data.readInt();
                        extra.set("total_checkpoints", totalCheckpoints);
                    }
                    case POSITION_PERCENTAGE -> {
                        float positionPercentage = data.readFloat();
                        extra.set("position_percentage", positionPercentage);
                    }
                    case EVENT_NAME -> {
                        byte[] bytes = new byte[oneOffType.getDataType().getByteSize()];
                        data.readBytes(bytes);
                        String eventName = new String(bytes, StandardCharsets.UTF_8).trim();
                        extra.set("event_name", eventName);
                    }
                }
            }
            BbBoatHudClient.LUA_SCOREBOARD.set("extra", extra);
        }
        else if(packetType == 2){
            // Player name reply

            long playerUuidMostSig = data.readLong();
            long playerUuidLeastSig = data.readLong();
            UUID playerUuid = new UUID(playerUuidMostSig, playerUuidLeastSig);

            // The name is a fixed 16-byte UTF-8 field, trimmed as for titles; a field that is all
            // padding trims to the empty string.
            byte[] bytes = new byte[ScoreboardModDataTypes.STRING_16.getByteSize()];
            data.readBytes(bytes);
            String playerName = new String(bytes, StandardCharsets.UTF_8).trim();

            int teamColor1 = data.readInt();
            int teamColor2 = data.readInt();

            // A non-empty name replaces any placeholder, even for a UUID this client never
            // requested.
            if(!playerName.isEmpty()){
                ScoreboardPlayerCache scoreboardPlayerCache = new ScoreboardPlayerCache(
                    playerUuid,
                    playerName,
                    teamColor1,
                    teamColor2
                );

                BbBoatHudClient.PLAYER_NAME_CACHE.put(playerUuid, scoreboardPlayerCache);
    
                // Patches the current rows in place, so names appear without waiting for the next
                // type 1 packet.
                if(BbBoatHudClient.LUA_SCOREBOARD != null){
                    LuaValue luaScoreboardRows = BbBoatHudClient.LUA_SCOREBOARD.get("rows");
                    if(luaScoreboardRows.istable()){
                        // Every row is scanned because more than one row may hold the same UUID. A
                        // row without player_uuid yields NIL, whose string is nil and never equals
                        // a UUID.
                        for(LuaValue k : ((LuaTable)luaScoreboardRows).keys()){
                            LuaValue playerUuidLua = luaScoreboardRows.get(k).get("player_uuid");
    
                            if(playerUuidLua != null && (playerUuidLua.toString().equals(playerUuid.toString()))){
                                luaScoreboardRows.get(k).set("player_name", scoreboardPlayerCache.name());
                                luaScoreboardRows.get(k).set("team_color_1", scoreboardPlayerCache.teamColor1());
                                luaScoreboardRows.get(k).set("team_color_2", scoreboardPlayerCache.teamColor2());
                            }
                        }
                    }
                }
            }
            else {
                // An empty name removes the entry, including any placeholder, so the next type 1
                // row with this UUID sends a fresh request.
                BbBoatHudClient.PLAYER_NAME_CACHE.remove(playerUuid);
            }
        }
    }
}
