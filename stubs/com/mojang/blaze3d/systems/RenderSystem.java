// Stand-in for blaze3d's RenderSystem, part of the renderer: blending does nothing here.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
