// Stand-in for Minecraft's local player (ClientPlayerEntity).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class class_746 extends class_1657 {
    private final GameProfile profile;
    /** The ridden entity, null on foot. */
    public Object vehicle;
    /** Experience level. */
    public int field_7520;

    public class_746(GameProfile profile) {
        this.profile = profile;
    }

    public Object method_5854() {
        return vehicle;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }
}
