// Stand-in for Minecraft's skin provider (PlayerSkinProvider). Skins come from a sign-in service
// that is not here, so every profile gets the default skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1071 {
    public class_8685 method_52862(GameProfile profile) {
        return class_1068.method_4648(profile.getId());
    }
}
