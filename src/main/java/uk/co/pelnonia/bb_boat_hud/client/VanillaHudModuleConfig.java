/*
 * Holds render, offset and onlyApplyInBoat settings; the defaults render with zero offsets and
 * onlyApplyInBoat set to true.
 */
package uk.co.pelnonia.bb_boat_hud.client;

public class VanillaHudModuleConfig {
    public boolean render;
    public int xOffset;
    public int yOffset;
    public boolean onlyApplyInBoat;

    public VanillaHudModuleConfig() {
        this.render = true;
        this.xOffset = 0;
        this.yOffset = 0;
        this.onlyApplyInBoat = true;
    }
}
