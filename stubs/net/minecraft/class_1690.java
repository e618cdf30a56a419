// Stand-in for Minecraft's boat entity (BoatEntity). The fields that BoatEntityAccess reads are
// private in the game; here the host sets them.
package net.minecraft;

public class class_1690 {
    public class_243 velocity = new class_243(0, 0, 0);
    public class_243 facing = new class_243(0, 0, 1);
    /** Horizontal collision. */
    public boolean field_5976;
    public boolean onGround;

    /** Yaw velocity. */
    public float field_7690;
    /** Location and last location. */
    public class_1691 field_7702 = class_1691.IN_WATER;
    public class_1691 field_7701 = class_1691.IN_WATER;
    /** Pressing forward, back, left and right. */
    public boolean field_7709;
    public boolean field_7693;
    public boolean field_7710;
    public boolean field_7695;

    public class_243 method_18798() {
        return velocity;
    }

    public class_243 method_5720() {
        return facing;
    }

    public boolean method_24828() {
        return onGround;
    }

    /** Where the boat is; the mod names no constant. */
    public enum class_1691 {
        /**
         * Only two of the game's five locations exist here.
         */
        IN_WATER,
        ON_LAND,
    }
}
