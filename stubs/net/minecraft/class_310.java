// Stand-in for Minecraft's client singleton (MinecraftClient). The example host sets its state.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The player, null before one joins. */
    public class_1657 field_1724;
    /** Game options. */
    public final class_315 field_1690 = new class_315();
    /** The open screen, null when none is. */
    public Object field_1755;
    /** Text renderer. */
    public final class_327 field_1772 = new class_327();
    /** The world, null before one loads. */
    public class_638 field_1687;

    public class_634 networkHandler;
    public int fps;
    public final class_1041 window = new class_1041();
    public final MinecraftSessionService sessionService = new MinecraftSessionService();
    public final class_1071 skinProvider = new class_1071();
    public final class_1144 soundManager = new class_1144();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public int method_47599() {
        return fps;
    }

    public class_1041 method_22683() {
        return window;
    }

    public MinecraftSessionService method_1495() {
        return sessionService;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_1144 method_1483() {
        return soundManager;
    }
}
