/*
 * Lists the one-off scoreboard values that follow the rows of a type 1 packet, each tied to the
 * ScoreboardModDataTypes type whose byte width sets how many bytes it takes. The payload handler
 * turns each int from a type 0 packet into a constant by indexing values(), so a constant's
 * declared position is its wire code.
 */
package uk.co.pelnonia.bb_boat_hud.network;

/**
 * Inserting or reordering constants shifts the ordinal of every later constant, and so changes
 * which value each incoming code selects.
 */
public enum ScoreboardModOneOffTypes {
    MAIN_TITLE(ScoreboardModDataTypes.STRING_64),
    SUB_TITLE(ScoreboardModDataTypes.STRING_64),
    SCOREBOARD_TITLE(ScoreboardModDataTypes.STRING_64),
    TOTAL_LAPS(ScoreboardModDataTypes.INT),
    TOTAL_PITS(ScoreboardModDataTypes.INT),
    IS_QUALIFICATION(ScoreboardModDataTypes.BOOLEAN),
    BRONZE_MEDAL_TIME(ScoreboardModDataTypes.LONG),
    BRONZE_MEDAL_OBTAINED_PERCENTAGE(ScoreboardModDataTypes.FLOAT),
    SILVER_MEDAL_TIME(ScoreboardModDataTypes.LONG),
    SILVER_MEDAL_OBTAINED_PERCENTAGE(ScoreboardModDataTypes.FLOAT),
    GOLD_MEDAL_TIME(ScoreboardModDataTypes.LONG),
    GOLD_MEDAL_OBTAINED_PERCENTAGE(ScoreboardModDataTypes.FLOAT),
    DIAMOND_MEDAL_TIME(ScoreboardModDataTypes.LONG),
    DIAMOND_MEDAL_OBTAINED_PERCENTAGE(ScoreboardModDataTypes.FLOAT),
    NETHERITE_MEDAL_TIME(ScoreboardModDataTypes.LONG),
    NETHERITE_MEDAL_OBTAINED_PERCENTAGE(ScoreboardModDataTypes.FLOAT),
    ATTEMPTS(ScoreboardModDataTypes.INT),
    COMPLETIONS(ScoreboardModDataTypes.INT),
    TIME_SPENT_MS(ScoreboardModDataTypes.LONG),
    SESSION_ATTEMPTS(ScoreboardModDataTypes.INT),
    SESSION_COMPLETIONS(ScoreboardModDataTypes.INT),
    SESSION_TIME_SPENT_MS(ScoreboardModDataTypes.LONG),
    TOTAL_CHECKPOINTS(ScoreboardModDataTypes.INT),
    POSITION_PERCENTAGE(ScoreboardModDataTypes.FLOAT),
    EVENT_NAME(ScoreboardModDataTypes.STRING_64);

    private final ScoreboardModDataTypes dataType;

    ScoreboardModOneOffTypes(ScoreboardModDataTypes dataType) {
        this.dataType = dataType;
    }

    public ScoreboardModDataTypes getDataType() {
        return dataType;
    }

    /**
     * Sums the byte widths in array order; MAIN_TITLE followed by TOTAL_LAPS gives 64 + 4 = 68,
     * and an empty array gives 0.
     */
    public static int getTotalBytes(ScoreboardModOneOffTypes[] oneOffTypes){
        int total = 0;
        for(ScoreboardModOneOffTypes oneOffType : oneOffTypes){
            total += oneOffType.getDataType().getByteSize();
        }
        return total;
    }
}
