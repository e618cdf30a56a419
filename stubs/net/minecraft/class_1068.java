// Stand-in for Minecraft's default skin helper (DefaultSkinHelper).
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    public static class_8685 method_4648(UUID uuid) {
        // Always Steve here; the game picks a default skin from the UUID.
        return new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"));
    }
}
