// Stand-in for Minecraft's player head drawer (PlayerSkinDrawer): records the head on the draw
// context.
package net.minecraft;

public class class_7532 {
    /**
     * The game draws the face and then its hat layer; this records a single draw.
     */
    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        context.record("head " + skin.texture(), x, y, x + size, y + size);
    }
}
