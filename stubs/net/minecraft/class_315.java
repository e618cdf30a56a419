// Stand-in for Minecraft's game options (GameOptions).
package net.minecraft;

public class class_315 {
    /** Forward, back, left and right movement keys. */
    public final class_304 field_1894 = new class_304();
    public final class_304 field_1881 = new class_304();
    public final class_304 field_1913 = new class_304();
    public final class_304 field_1849 = new class_304();
    /** HUD hidden (F1). */
    public boolean field_1842;
}
