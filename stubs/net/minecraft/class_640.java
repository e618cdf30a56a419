// Stand-in for Minecraft's player-list entry (PlayerListEntry).
package net.minecraft;

public class class_640 {
    /** Ping in milliseconds. */
    public int latency;

    public int method_2959() {
        return latency;
    }
}
