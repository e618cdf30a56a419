/*
 * Immutable record pairing a player's UUID and name with two colour ints.
 */
package uk.co.pelnonia.bb_boat_hud.client;

import java.util.UUID;

public record ScoreboardPlayerCache(UUID uuid, String name, int teamColor1, int teamColor2) {}
