/*
 * Tracks a skin lookup for one player UUID; the constructor records the creation time in
 * milliseconds, while the thread flag, thread and skin textures start as false or null.
 */
package uk.co.pelnonia.bb_boat_hud.client;

import java.util.UUID;

import net.minecraft.class_8685;

import org.jetbrains.annotations.Nullable;

public class PlayerSkinCache {
    public UUID playerUuid;
    public long firstRequestedTime;
    public boolean startedApiThread = false;
    public @Nullable Thread callApiThread = null;
    public @Nullable class_8685 skinTextures = null;

    public PlayerSkinCache(UUID playerUuid) {
        this.playerUuid = playerUuid;
        this.firstRequestedTime = System.currentTimeMillis();
    }
}
