/*
 * Names the three axes X, Y and Z as constants.
 */
package uk.co.pelnonia.bb_boat_hud.client;

public enum AxisEnum {
    X,
    Y,
    Z,
}
