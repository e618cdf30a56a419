// Stand-in for Fabric API's client world events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_638;

public class ClientWorldEvents {
    /**
     * A plain listener list here, with no invoker.
     */
    public static final Event<AfterClientWorldChange> AFTER_CLIENT_WORLD_CHANGE = new Event<>();

    public interface AfterClientWorldChange {
        void afterWorldChange(class_310 client, class_638 world);
    }
}
