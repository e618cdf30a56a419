// Stand-in for Minecraft's player entity (PlayerEntity), the declared type of the client's player.
// Chat messages are kept for the host to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 {
    public final List<class_2561> chat = new ArrayList<>();

    public void method_7353(class_2561 message, boolean overlay) {
        // Overlay is ignored; the game shows overlay messages above the hotbar, not in chat.
        chat.add(message);
    }
}
