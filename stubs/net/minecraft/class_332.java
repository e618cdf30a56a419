// Stand-in for Minecraft's draw context (DrawContext), the renderer's entry point. Nothing is
// drawn: each draw is recorded as a line saying what it is and where it lands on screen, with the
// matrix stack's transform applied.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    public final List<String> draws = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    /** Text. */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        // Returns nothing, while the game's version returns an x position.
        record("text \"" + text.getString() + "\" " + hex(color) + (shadow ? " shadow" : ""),
                x, y, x + textRenderer.method_27525(text), y + textRenderer.field_2000);
    }

    /** Filled rectangle. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // The game swaps reversed corners before filling; here they are recorded as given.
        record("rect " + hex(color), x1, y1, x2, y2);
    }

    /** A region of a texture. */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record("texture " + texture + " uv " + num(u) + "," + num(v) + " region " + width + "x" + height
                + " of " + textureWidth + "x" + textureHeight, x, y, x + width, y + height);
    }

    /** Records a draw of the rectangle (x1, y1)-(x2, y2) in the current transform. */
    public void record(String what, float x1, float y1, float x2, float y2) {
        Vector3f from = matrices.transform(x1, y1);
        Vector3f to = matrices.transform(x2, y2);
        draws.add(what + " at " + num(from.x) + "," + num(from.y) + " to " + num(to.x) + "," + num(to.y));
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private static String num(float value) {
        float rounded = Math.round(value * 100) / 100f;
        return rounded == (int) rounded ? Integer.toString((int) rounded) : Float.toString(rounded);
    }
}
