// Stand-in for Minecraft's key binding (KeyBinding); the host sets whether it is held.
package net.minecraft;

public class class_304 {
    public boolean pressed;

    public boolean method_1434() {
        return pressed;
    }
}
