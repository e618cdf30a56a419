// Stand-in for Minecraft's experience-level HUD part, which BarMixin targets. It draws nothing
// here, and the stand-in applies no mixins.
package net.minecraft;

public interface class_11223 {
    static void method_70866(class_332 context, class_327 textRenderer, int level) {
    }
}
