// Stand-in for authlib's session service, a sign-in service that is not rebuilt here: it finds no
// profile.
package com.mojang.authlib.minecraft;

import java.util.UUID;

import com.mojang.authlib.yggdrasil.ProfileResult;

public class MinecraftSessionService {
    public ProfileResult fetchProfile(UUID profileId, boolean requireSecure) {
        return null;
    }
}
