// Stand-in for Minecraft's client world (ClientWorld).
package net.minecraft;

public class class_638 {
    /** The world's random source. */
    public final class_5819 field_9229 = new class_5819();
}
