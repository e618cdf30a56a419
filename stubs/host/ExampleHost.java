// Example host: a stand-in for Fabric Loader and the Minecraft client around the mod. It starts the
// mod's entrypoints from fabric.mod.json, drives the host's events from lines typed on standard
// input and prints what the mod draws, says, sends and plays. It applies no mixins; its boat
// implements BoatEntityAccess as Mixin would make it.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1690;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9779;

import uk.co.pelnonia.bb_boat_hud.mixin.BoatEntityAccess;

public class ExampleHost {
    /** The channel the timing server talks on. */
    public static final class_8710.class_9154<class_8710> SCOREBOARD_CHANNEL =
            new class_8710.class_9154<>(class_2960.method_60655("timingsystemscoreboardmod", "protocol"));

    public final class_310 client = class_310.method_1551();
    public final class_746 player = new class_746(new GameProfile(UUID.fromString("11111111-2222-3333-4444-555555555555"), "Steve"));
    public final ExampleBoat boat = new ExampleBoat();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source;
    private final Path pack;
    private final PrintStream out;

    public ExampleHost(Path pack, PrintStream out) {
        this.pack = pack;
        this.out = out;
        this.source = message -> out.println("chat: " + message.getString());
    }

    /** Arguments: [--datagen] [PACK_FOLDER]; the pack folder defaults to "pack". */
    public static void main(String[] args) throws Exception {
        boolean datagen = args.length > 0 && args[0].equals("--datagen");
        int packArg = datagen ? 1 : 0;
        ExampleHost host = new ExampleHost(Path.of(args.length > packArg ? args[packArg] : "pack"), System.out);
        host.start(datagen);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.handle(line);
        }
        System.exit(0);
    }

    /** Runs the entrypoints as Fabric Loader does, sets up the player and loads the pack. */
    public void start(boolean datagen) throws Exception {
        JsonObject entrypoints;
        try (var json = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (Object entrypoint : create(entrypoints, "main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : create(entrypoints, "client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        if (datagen) {
            FabricDataGenerator generator = new FabricDataGenerator();
            for (Object entrypoint : create(entrypoints, "fabric-datagen")) {
                ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
            }
            out.println("data generation: " + generator.packs + " pack(s) created");
        }
        // Commands are registered once here at start, whereas in the Fabric API this callback
        // fires each time the client joins a world or server.
        for (ClientCommandRegistrationCallback listener : ClientCommandRegistrationCallback.EVENT.listeners()) {
            listener.register(dispatcher, new class_7157());
        }

        player.field_7520 = 7;
        client.field_1724 = player;
        client.field_1687 = new class_638();
        client.networkHandler = new class_634();
        client.networkHandler.playerList.put(player.method_5667(), new class_640());
        client.networkHandler.playerList.get(player.method_5667()).latency = 42;
        client.fps = 60;
        out.println("player " + player.method_7334().getName() + " (" + player.method_5667() + "), xp level " + player.field_7520
                + ", window " + client.window.scaledWidth + "x" + client.window.scaledHeight + ", " + client.fps + " fps, ping "
                + client.networkHandler.method_2871(player.method_5667()).latency + " ms");
        handle("reload");
    }

    private static List<Object> create(JsonObject entrypoints, String name) throws Exception {
        List<Object> created = new ArrayList<>();
        if (entrypoints.has(name)) {
            for (JsonElement className : entrypoints.getAsJsonArray(name)) {
                // Each entry must be a plain class name with a public no-argument constructor;
                // Fabric Loader also accepts Class::member references and objects with an adapter
                // and value, which this host does not handle.
                created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return created;
    }

    /** Runs one typed line, then prints what the mod sent, said and played. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), source);
            } else if (words[0].equals("suggest")) {
                String typed = line.stripLeading().substring("suggest".length()).stripLeading();
                List<String> suggestions = dispatcher.getCompletionSuggestions(typed.startsWith("/") ? typed.substring(1) : typed, source).get().getList();
                out.println("suggestions: " + String.join(", ", suggestions));
            } else if (words[0].equals("tick")) {
                for (int i = 0; i < count(words); i++) {
                    for (ClientTickEvents.EndWorldTick listener : ClientTickEvents.END_WORLD_TICK.listeners()) {
                        listener.onEndTick(client.field_1687);
                    }
                }
            } else if (words[0].equals("frame")) {
                for (int i = 0; i < count(words); i++) {
                    class_332 context = new class_332();
                    for (HudRenderCallback listener : HudRenderCallback.EVENT.listeners()) {
                        listener.onHudRender(context, new class_9779());
                    }
                    out.println("frame: " + (context.draws.isEmpty() ? "nothing drawn" : context.draws.size() + " draw(s)"));
                    for (String draw : context.draws) {
                        out.println("  " + draw);
                    }
                }
            } else if (words[0].equals("boat")) {
                boat.velocity = new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                // Minecraft's yaw: 0 faces +Z, 90 faces -X. Without one, the boat heads where it moves.
                double yaw = words.length > 4 ? Math.toRadians(Double.parseDouble(words[4])) : Math.atan2(-boat.velocity.field_1352, boat.velocity.field_1350);
                boat.facing = new class_243(-Math.sin(yaw), 0, Math.cos(yaw));
                player.vehicle = boat;
            } else if (words[0].equals("walk")) {
                player.vehicle = null;
            } else if (words[0].equals("keys")) {
                List<String> keys = List.of(words).subList(1, words.length);
                class_315 options = client.field_1690;
                options.field_1894.pressed = boat.field_7709 = keys.contains("forward");
                options.field_1881.pressed = boat.field_7693 = keys.contains("back");
                options.field_1913.pressed = boat.field_7710 = keys.contains("left");
                options.field_1849.pressed = boat.field_7695 = keys.contains("right");
            } else if (words[0].equals("packet")) {
                byte[] bytes = HexFormat.of().parseHex(line.trim().substring("packet".length()).replaceAll("\\s", ""));
                ClientPlayNetworking.receive(SCOREBOARD_CHANNEL, bytes);
            } else if (words[0].equals("reload")) {
                ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300(pack));
                out.println("reloaded " + pack);
            } else if (words[0].equals("disconnect")) {
                for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
                    listener.onPlayDisconnect(client.networkHandler, client);
                }
            } else if (words[0].equals("world")) {
                client.field_1687 = new class_638();
                for (ClientWorldEvents.AfterClientWorldChange listener : ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.listeners()) {
                    listener.afterWorldChange(client, client.field_1687);
                }
            } else if (!words[0].isEmpty()) {
                out.println("unknown line; try /COMMAND, suggest TEXT, tick [N], frame [N], boat VX VY VZ [YAW], walk,"
                        + " keys [forward] [back] [left] [right], packet HEX, reload, disconnect, world");
            }
        } catch (CommandSyntaxException e) {
            out.println("error: " + e.getMessage());
        } catch (Exception e) {
            out.println("error: " + e);
        }
        for (byte[] sent : ClientPlayNetworking.SENT) {
            out.println("sent: " + HexFormat.of().formatHex(sent));
        }
        ClientPlayNetworking.SENT.clear();
        for (class_2561 message : player.chat) {
            out.println("chat: " + message.getString());
        }
        player.chat.clear();
        for (String event : client.soundManager.events) {
            out.println("sound: " + event);
        }
        client.soundManager.events.clear();
    }

    private static int count(String[] words) {
        return words.length > 1 ? Integer.parseInt(words[1]) : 1;
    }

    /** A boat whose class implements BoatEntityAccess, as Mixin makes the game's boat. */
    public static class ExampleBoat extends class_1690 implements BoatEntityAccess {
        @Override
        public float getYawVelocity() {
            return field_7690;
        }

        @Override
        public class_1690.class_1691 getLocation() {
            return field_7702;
        }

        @Override
        public class_1690.class_1691 getLastLocation() {
            return field_7701;
        }

        @Override
        public boolean getPressingForward() {
            return field_7709;
        }

        @Override
        public boolean getPressingBack() {
            return field_7693;
        }

        @Override
        public boolean getPressingLeft() {
            return field_7710;
        }

        @Override
        public boolean getPressingRight() {
            return field_7695;
        }
    }
}
