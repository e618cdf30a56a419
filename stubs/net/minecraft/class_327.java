// Stand-in for Minecraft's text renderer: every character is 6 wide and a line is 9 high.
package net.minecraft;

public class class_327 {
    /** Line height. */
    public final int field_2000 = 9;

    public int method_27525(class_2561 text) {
        // Each character counts 6 here, while the game measures every glyph's own width.
        return text.getString().length() * 6;
    }
}
