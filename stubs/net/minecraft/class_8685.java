// Stand-in for Minecraft's skin textures (SkinTextures): the skin's texture.
package net.minecraft;

/**
 * Holds only the texture, while the game's record also carries cape, elytra and model.
 */
public record class_8685(class_2960 texture) {
}
