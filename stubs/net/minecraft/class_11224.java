// Stand-in for Minecraft's experience-bar HUD part, which ExperienceBarMixin targets. It draws
// nothing here, and the stand-in applies no mixins.
package net.minecraft;

public class class_11224 {
    public void method_70865(class_332 context, class_9779 tickCounter) {
    }
}
