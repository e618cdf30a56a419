/*
 * Fabric common entry point with an empty initializer; MOD_ID holds the mod's id string.
 */
package uk.co.pelnonia.bb_boat_hud;

import net.fabricmc.api.ModInitializer;

public class BbBoatHud implements ModInitializer {
    public static final String MOD_ID = "bb_boat_hud";

    @Override
    public void onInitialize() {}
}
