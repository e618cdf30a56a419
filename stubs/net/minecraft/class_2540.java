// Stand-in for Minecraft's packet buffer (PacketByteBuf) over a Netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a ByteBuf here, whereas the game's PacketByteBuf extends ByteBuf.
 */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public class_2540 method_52979(byte[] bytes) {
        buf.readBytes(bytes);
        return this;
    }

    public class_2540 method_52983(byte[] bytes) {
        buf.writeBytes(bytes);
        return this;
    }

    public class_2540 method_52997(int value) {
        buf.writeByte(value);
        return this;
    }

    public class_2540 method_53002(int value) {
        buf.writeInt(value);
        return this;
    }

    public class_2540 method_52964(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public class_2540 method_52974(long value) {
        buf.writeLong(value);
        return this;
    }
}
