// Stand-in for Fabric API's synchronous resource reload listener.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener {
    /** Reload from the resource manager. */
    void method_14491(class_3300 manager);

    class_2960 getFabricId();
}
