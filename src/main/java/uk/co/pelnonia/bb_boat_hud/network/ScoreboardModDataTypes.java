package uk.co.pelnonia.bb_boat_hud.network;

/*

Packet type 0:
    <byte/1> "packet type" (0)
    If no bytes left:
        Means we're wiping the scoreboard
    else:
        <int/4> "number of columns (values)"
        repeat {"number of columns"}:
            <int/4> "column type" corresponds to ScoreboardModColumnTypes
        repeat while bytes left:
            <int/4> "one off type" corresponds to ScoreboardModOneOffTypes
Packet type 1:
    <byte/1> "packet type" (1)
    <int/4> "number of rows"
    And then {"number of rows"} rows follow:
        For each value (column) type:
            PLAYER_UUID         <long/8> "player uuid part 1"
                                <long/8> "player uuid part 2"
            INT     <int/4> "position"
            BOOLEAN <byte/1> "finished"
            BOOLEAN <byte/1> "in pit"
            BOOLEAN <byte/1> "dnf"
            INT     <int/4> "pits"
            INT     <int/4> "checkpoints"
            INT     <int/4> "laps"
            LONG    <long/8> "time diff from first"
            LONG    <long/8> "time diff from previous"
            BOOLEAN <byte/1> "fastest lap"
            BYTE    <byte/1> "drs state" (0=OFF, 1=READY, 2=ON)
            LONG    <long/8> "tt time"
            LONG    <long/8> "improvement"
    Then for each one off type, its value

Packet type 2:
    <byte/1> "packet type" (2)
    <long/8> "player uuid part 1"
    <long/8> "player uuid part 2"
    <string/16> "name"
    <int/4> "team colour 1"
    <int/4> "team colour 2"

 */

public enum ScoreboardModDataTypes {
    /**
     * Sizes are bytes on the wire. STRING entries are fixed-width fields that take the full length
     * whatever the text, and UUID is two longs.
     */
    INT(4),
    FLOAT(4),
    LONG(8),
    UUID(16),
    BYTE(1),
    BOOLEAN(1),
    STRING_16(16),
    STRING_32(32),
    STRING_64(64);

    private final int byteSize;

    ScoreboardModDataTypes(int typeSize) {
        this.byteSize = typeSize;
    }

    /**
     * Readers use this to size fixed-width string buffers, e.g. STRING_64 always reads exactly 64
     * bytes.
     */
    public int getByteSize() {
        return byteSize;
    }
}
