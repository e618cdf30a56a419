// Stand-in for Minecraft's packet codec (PacketCodec).
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
