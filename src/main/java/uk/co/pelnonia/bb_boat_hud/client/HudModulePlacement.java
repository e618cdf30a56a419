/*
 * Holds one module's placement; the no-argument constructor sets an empty identifier, enabled,
 * BOTTOM_CENTER anchor, zero offsets, scale 1 and angle 0.
 */
package uk.co.pelnonia.bb_boat_hud.client;

public class HudModulePlacement {
    public String identifier;
    public boolean enable;
    public AnchorType anchorType;
    public int xOffset;
    public int yOffset;
    public float scale;
    public float angle;

    public HudModulePlacement() {
        this.identifier = "";
        this.enable = true;
        this.anchorType = AnchorType.BOTTOM_CENTER;
        this.xOffset = 0;
        this.yOffset = 0;
        this.scale = 1;
        this.angle = 0;
    }
}
