// Stand-in for Minecraft's render tick counter (RenderTickCounter); the mod only passes it through.
package net.minecraft;

public class class_9779 {
}
