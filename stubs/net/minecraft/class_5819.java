// Stand-in for Minecraft's random source (Random).
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random = new Random();

    public int method_43054() {
        return random.nextInt();
    }
}
