// Stand-in for Minecraft's sound manager: plays nothing, records each play and stop for the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<String> events = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        events.add("play " + sound);
    }

    public void method_4870(class_1113 sound) {
        events.add("stop " + sound);
    }
}
