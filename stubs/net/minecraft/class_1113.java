// Stand-in for Minecraft's sound instance (SoundInstance).
package net.minecraft;

public interface class_1113 {
    /** A new random source for a sound. */
    static class_5819 method_43221() {
        return new class_5819();
    }

    /** Attenuation type. */
    enum class_1114 {
        /** None. */
        field_5476,
    }
}
