// Stand-in for Fabric API's client networking. send encodes the payload with its client-to-server
// codec and keeps the bytes for the host; receive decodes server bytes with the server-to-client
// codec and hands the payload to the registered receiver.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Bytes the mod sent to the server, oldest first. */
    public static final List<byte[]> SENT = new ArrayList<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_8710.class_9154<class_8710> id = (class_8710.class_9154<class_8710>) payload.method_56479();
        class_9139<class_2540, class_8710> codec = PayloadTypeRegistry.playC2S().codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload not registered for sending: " + id.id());
        }
        class_2540 buf = PacketByteBufs.create();
        codec.encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        // Stored even with no connection; Fabric's send throws outside a game.
        SENT.add(bytes);
    }

    /** Delivers bytes from the server on the payload id's channel; false when nothing listens. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean receive(class_8710.class_9154<T> id, byte[] bytes) {
        class_9139<class_2540, T> codec = PayloadTypeRegistry.playS2C().codec(id);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (codec == null || handler == null) {
            return false;
        }
        class_2540 buf = PacketByteBufs.create().method_52983(bytes);
        // An empty context; Fabric's gives client, player and response sender.
        handler.receive(codec.decode(buf), new Context() {});
        return true;
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
