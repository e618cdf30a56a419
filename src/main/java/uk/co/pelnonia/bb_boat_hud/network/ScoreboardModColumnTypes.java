package uk.co.pelnonia.bb_boat_hud.network;

/**
 * Type 0 packets send each column as its ordinal, decoded with values()[index], in the order the
 * protocol comment in ScoreboardModDataTypes lists them under packet type 1.
 */
public enum ScoreboardModColumnTypes {
    /**
     * Ordinals are wire values: append new constants only, never reorder or remove one.
     */
    PLAYER_UUID,
    POSITION,
    FINISHED,
    IN_PIT,
    DNF,
    PITS,
    CHECKPOINTS,
    LAPS,
    TIME_DIFF_FROM_FIRST_MS,
    TIME_DIFF_FROM_PREVIOUS_MS,
    FASTEST_LAP,
    DRS_STATE,
    TT_TIME,
    IMPROVEMENT,
}
