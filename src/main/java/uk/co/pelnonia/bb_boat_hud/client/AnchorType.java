/*
 * Lists nine positions on a box: three rows by three columns.
 */
package uk.co.pelnonia.bb_boat_hud.client;

public enum AnchorType {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT,
    MIDDLE_LEFT,
    MIDDLE_CENTER,
    MIDDLE_RIGHT,
}
