/*
 * Client entry point that wires a boat HUD driven by Lua modules into the game. A reload listener
 * loads every `.lua` file under `bb_boat_hud_modules` into `HUD_MODULES`. Each world tick, the
 * boat or player state is sampled into public static fields, Lua may run, and the skin cache
 * advances. Each HUD frame, every enabled placement from `ModConfig` is anchored, offset, scaled
 * and rotated before its module renders, and Lua may run there instead, every `runLuaSkipFrames`
 * frames. Client commands edit placements and vanilla HUD flags in the saved config. Disconnects
 * and world changes clear the Lua scoreboard state.
 */
package uk.co.pelnonia.bb_boat_hud.client;

import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.awt.Desktop;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientWorldEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1068;
import net.minecraft.class_124;
import net.minecraft.class_1690;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_7532;
import net.minecraft.class_7833;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;
import org.luaj.vm2.LuaTable;

import uk.co.pelnonia.bb_boat_hud.config.ModConfig;
import uk.co.pelnonia.bb_boat_hud.mixin.BoatEntityAccess;
import uk.co.pelnonia.bb_boat_hud.network.ScoreboardModColumnTypes;
import uk.co.pelnonia.bb_boat_hud.network.ScoreboardModOneOffTypes;
import uk.co.pelnonia.bb_boat_hud.network.TimingSystemScoreboardModPayload;
import uk.co.pelnonia.bb_boat_hud.webui.ConfigWebServer;

/**
 * Holds all shared HUD state in public static fields, so the tick handler, the render callback,
 * the commands and other classes all read and write the same values with no instance involved.
 */
public class BbBoatHudClient implements ClientModInitializer {


    //#region config
    public static Map<class_2960, HudModule> HUD_MODULES = new HashMap<>();

    public static Set<String> DISABLED_MODULES = new HashSet<>();

    /**
     * Rebuilt on every resource reload. It holds the bare file names, without `.lua`, of loaded
     * modules whose namespace is not `bb_boat_hud`.
     */
    public static List<String> HUD_MODULE_IDENTIFIERS = new ArrayList<>();

    /** Strips the namespace, the module folder and the .lua extension from a module identifier. */
    public static String getModulePathName(String identifier) {
        // Splits on every colon but reads only the second part, so `a:b:c` yields `b`. Example:
        // `bb_boat_hud:bb_boat_hud_modules/speed.lua` becomes `speed`.
        String[] colonParts = identifier.split(":");
        // Input with no colon, including an empty string, is returned unchanged, so `speed` stays
        // `speed`.
        if (colonParts.length < 2) {
            return identifier;
        }
        String path = colonParts[1];
        // Only a leading folder prefix is removed and subfolders are kept.
        // `bb_boat_hud_modules/race/split.lua` gives `race/split`, unlike
        // `HUD_MODULE_IDENTIFIERS`, which keeps only `split`.
        if (path.startsWith("bb_boat_hud_modules/")) {
            path = path.substring("bb_boat_hud_modules/".length());
        }
        if (path.endsWith(".lua")) {
            path = path.substring(0, path.length() - ".lua".length());
        }
        return path;
    }
    //#endregion

    //#region data
    public static class_640 PLAYER_LIST_ENTRY = null;
    /**
     * Written only while the player rides a `class_1690`. Each tick the old value moves into
     * `LAST_VELOCITY` first, and both are zeroed when the player is not riding one.
     */
    public static class_243 VELOCITY = new class_243(0, 0, 0);
    public static class_243 LAST_VELOCITY = new class_243(0, 0, 0);
    public static class_243 ROTATION_VECTOR = new class_243(0, 0, 0);
    public static class_243 LAST_ROTATION_VECTOR = new class_243(0, 0, 0);
    /**
     * Tick-to-tick change in horizontal speed, scaled by a constant. It keeps its last value
     * outside a boat, because only the riding branch assigns it.
     */
    public static double G = 0;
    /**
     * Set from `method_47599` each tick while a player exists, and 0 otherwise.
     */
    public static int FPS = 0;
    /**
     * While riding, these come from the boat accessor. On foot, they come from the option key
     * bindings, so they are filled in both cases.
     */
    public static boolean PRESSING_FORWARD = false;
    public static boolean PRESSING_BACK = false;
    public static boolean PRESSING_LEFT = false;
    public static boolean PRESSING_RIGHT = false;
    /**
     * Yaw velocity read from the boat accessor, forced to 0 when not riding.
     */
    public static float ANGULAR_VELOCITY = 0;

    /**
     * Copied from the boat's `field_5976` each riding tick, and false otherwise.
     */
    public static boolean HORIZONTAL_COLLISION = false;

    public static boolean IN_BOAT = false;

    /**
     * Defaults to true off the boat, so a reader never sees "airborne" while the player is not
     * riding.
     */
    public static boolean IS_ON_GROUND = true;

    /**
     * Cleared at the start of every `runLua` call and on disconnect or world change. A change
     * across one `runLua` call makes it send a payload.
     */
    public static boolean MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES = false;
    public static boolean MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS = false;

    /**
     * Reset with the other flags, but a change in it never triggers a payload.
     */
    public static boolean MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD = false;

    /**
     * All three Lua scoreboard fields are set back to null on disconnect and world change, so
     * readers must handle null.
     */
    @Nullable
    public static List<ScoreboardModColumnTypes> LUA_SCOREBOARD_COLUMN_TYPES = null;

    @Nullable
    public static List<ScoreboardModOneOffTypes> LUA_SCOREBOARD_ONE_OFF_TYPES = null;

    @Nullable
    public static LuaTable LUA_SCOREBOARD = null;

    /**
     * Entries whose `name()` is null are purged on disconnect and world change. Named entries
     * survive across servers.
     */
    public static Map<UUID, ScoreboardPlayerCache> PLAYER_NAME_CACHE = new HashMap<>();


    /**
     * Filled lazily by `getSkinTexture` and completed over later ticks by `updatePlayerSkinCache`.
     */
    public static Map<UUID, PlayerSkinCache> PLAYER_SKIN_CACHE = new HashMap<>();
    //#endregion

    //#region setup
    @Override
    public void onInitializeClient() {
        // Must run before any handler below, because the tick, render and command code all call
        // `AutoConfig.getConfigHolder(ModConfig.class)`.
        AutoConfig.register(ModConfig.class, GsonConfigSerializer::new);

        // Start the config web server
        ConfigWebServer.start();

        // The payload type is registered for both directions with one ID and codec before the
        // receiver is attached. `runLua` sends this payload and `handlePacket` processes incoming
        // ones.
        PayloadTypeRegistry.playC2S().register(TimingSystemScoreboardModPayload.ID, TimingSystemScoreboardModPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TimingSystemScoreboardModPayload.ID, TimingSystemScoreboardModPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(TimingSystemScoreboardModPayload.ID, (payload, context) -> TimingSystemScoreboardModPayload.handlePacket(payload, context));


        //#region datapack modules reload listener
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public void method_14491(class_3300 manager) {
                // Clearing first means modules removed from the resource packs disappear instead
                // of lingering from an earlier reload.
                HUD_MODULES.clear();

                // Collects only resources whose path ends in `.lua` under `bb_boat_hud_modules`,
                // keyed by their full identifier.
                Map<class_2960, class_3298> resources = manager.method_14488(
                        "bb_boat_hud_modules",
                        path -> path.method_12832().endsWith(".lua")
                );

                // Any exception, whether from reading the stream or from the `HudModule`
                // constructor, only prints the identifier and skips that file. The remaining
                // modules still load.
                for (var resource : resources.entrySet()) {
                    String str;
                    try (InputStream stream = resource.getValue().method_14482()) {
                        str = IOUtils.toString(stream, StandardCharsets.UTF_8);

                        HudModule hudModule = new HudModule(
                                resource.getKey(),
                                str
                        );

                        HUD_MODULES.put(
                                resource.getKey(),
                                hudModule
                        );
                    } catch (Exception error) {
                        System.out.println("Failed to load module: " + resource.getKey());
                    }
                }

                // Rebuilt after the map so it matches this reload. Its order follows `HashMap` key
                // iteration, which is unspecified.
                HUD_MODULE_IDENTIFIERS.clear();
                for(var identifier : HUD_MODULES.keySet()) {
                    if(!identifier.method_12836().equals("bb_boat_hud")) {
                        String[] parts = identifier.method_12832().split("/");
                        // Only the last path segment is kept.
                        // `pack:bb_boat_hud_modules/a/speed.lua` and
                        // `pack:bb_boat_hud_modules/b/speed.lua` both add `speed`.
                        String filename = parts[parts.length - 1];
                        // `replace` removes every `.lua` occurrence, not just the suffix.
                        String nameWithoutExt = filename.replace(".lua", "");
                        HUD_MODULE_IDENTIFIERS.add(nameWithoutExt);
                    }
                }
            }

            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655("bb_boat_hud", "bb_boat_hud_modules");
            }
        });
        //#endregion

        //#region periodic update event
        ClientTickEvents.END_WORLD_TICK.register((clientWorld) -> {
            // The `instanceof` test also covers a null player, which falls through to the else
            // branch.
            Object playerObject = class_310.method_1551().field_1724;

            if (playerObject instanceof class_746 player) {
                Object vehicleObject = player.method_5854();

                if (vehicleObject instanceof class_1690 boat) {
                    IN_BOAT = true;
                    // The previous tick's horizontal velocity is captured before VELOCITY is
                    // overwritten below. Reordering these lines would make the G
                    // calculation compare the current velocity with itself, so G would always be
                    // zero.
                    class_243 oldHorizontalVelocity = BbBoatHudClient.VELOCITY.method_18805(1.0, 0.0, 1.0);
                    BbBoatHudClient.LAST_VELOCITY = BbBoatHudClient.VELOCITY;
                    BbBoatHudClient.LAST_ROTATION_VECTOR = BbBoatHudClient.ROTATION_VECTOR;
                    // Order within this block matters. The `LAST_*` fields take the old values
                    // before `VELOCITY` and `ROTATION_VECTOR` are refreshed from the boat.
                    BbBoatHudClient.VELOCITY = boat.method_18798();
                    BbBoatHudClient.ROTATION_VECTOR = boat.method_5720();
                    class_243 horizontalVelocity = BbBoatHudClient.VELOCITY.method_18805(1.0, 0.0, 1.0);

                    //Data is gathered n-times per second so multiply to get G-Force
                    BbBoatHudClient.G = ((horizontalVelocity.method_1033() - oldHorizontalVelocity.method_1033()) * 2.040816327);

                    // The cast only succeeds if the boat object implements `BoatEntityAccess` at
                    // runtime, otherwise it throws `ClassCastException` inside the tick handler.
                    BoatEntityAccess boatEntityAccess = (BoatEntityAccess) boat;
                    PRESSING_FORWARD = boatEntityAccess.getPressingForward();
                    PRESSING_BACK = boatEntityAccess.getPressingBack();
                    PRESSING_LEFT = boatEntityAccess.getPressingLeft();
                    PRESSING_RIGHT = boatEntityAccess.getPressingRight();
                    ANGULAR_VELOCITY = boatEntityAccess.getYawVelocity();

                    HORIZONTAL_COLLISION = boat.field_5976;

                    IS_ON_GROUND = boat.method_24828();
                } else {
                    IN_BOAT = false;
                    // Outside a boat, all vectors are reset to zero. The first tick after boarding
                    // then measures G against a zero VELOCITY, so that tick can show a spike
                    // equal to the full entry speed times the factor.
                    BbBoatHudClient.LAST_VELOCITY = new class_243(0, 0, 0);
                    BbBoatHudClient.LAST_ROTATION_VECTOR = new class_243(0, 0, 0);
                    BbBoatHudClient.VELOCITY = new class_243(0, 0, 0);
                    BbBoatHudClient.ROTATION_VECTOR = new class_243(0, 0, 0);
                    // Off the boat, the input flags mirror the four key bindings' `method_1434`
                    // results, so modules still get key state on foot.
                    class_315 options = class_310.method_1551().field_1690;
                    PRESSING_FORWARD = options.field_1894.method_1434();
                    PRESSING_BACK = options.field_1881.method_1434();
                    PRESSING_LEFT = options.field_1913.method_1434();
                    PRESSING_RIGHT = options.field_1849.method_1434();
                    ANGULAR_VELOCITY = 0;

                    HORIZONTAL_COLLISION = false;

                    IS_ON_GROUND = true;
                }

                // Looks up the player's own list entry by UUID on every tick, riding or not.
                // `requireNonNull` turns a null `method_1562` result into a thrown exception
                // rather than a silent skip.
                PLAYER_LIST_ENTRY = Objects.requireNonNull(class_310.method_1551().method_1562()).method_2871(player.method_5667());
                FPS = class_310.method_1551().method_47599();
            } else {
                // With no player, only these three fields change. Velocity, G and input fields
                // keep whatever they last held.
                IN_BOAT = false;
                BbBoatHudClient.PLAYER_LIST_ENTRY = null;
                BbBoatHudClient.FPS = 0;
            }

            // The config is re-read every tick, so changes saved by commands take effect on the
            // next tick.
            ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
            // When `runLuaOnTick` is on, Lua runs once per world tick here. When it is off,
            // `renderHud` runs it on a frame count instead.
            if(config.runLuaOnTick) {
                runLua(config);
            }

            // Any exception from the skin update is discarded so it cannot abort the rest of the
            // tick handler.
            try {
                updatePlayerSkinCache();
            } catch (Exception error) {
            }
        });

        HudRenderCallback.EVENT.register((class_332 drawContext, class_9779 renderTickCounter) -> {
            // Nothing is drawn, and frame-counted Lua does not run, while `field_1842` is true or
            // no player exists.
            if (class_310.method_1551().field_1690.field_1842) {
                return;
            }
            if (class_310.method_1551().field_1724 != null) {
                renderHud(drawContext, renderTickCounter);
            }
        });
        //#endregion

        //#region command
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The bare command opens the web editor. The `toggle` and `vanilla_toggle` subcommands
            // edit and save the config.
            dispatcher.register(ClientCommandManager.literal("bb_boat_hud")
                .executes(context -> {
                    // Just "/bb_boat_hud" opens the web config editor in the browser

                    if (class_310.method_1551().field_1755 != null && !(class_310.method_1551().field_1755 instanceof class_408)) {
                        context.getSource().sendFeedback(class_2561.method_43470("Cannot open editor as another screen is open"));
                    } else {
                        // Restarts the web server if it is not running, so the URL below has
                        // something to answer it.
                        if (!ConfigWebServer.isRunning()) {
                            ConfigWebServer.start();
                        }

                        String url = "http://localhost:" + ConfigWebServer.getPort();
                        // `Desktop.browse` can throw, for example when desktop browsing is
                        // unsupported. In that case the URL is sent as a clickable, styled chat
                        // link instead.
                        try {
                            Desktop.getDesktop().browse(new URI(url));
                            context.getSource().sendFeedback(class_2561.method_43470("Opening configuration in your browser..."));
                        } catch (Exception e) {
                            // If opening browser fails, show URL for manual opening
                            context.getSource().sendFeedback(class_2561.method_43470("Config server started at ")
                                .method_10852(class_2561.method_43470(url)
                                    .method_27694(style -> style
                                        .method_10949(new class_2568(
                                            class_2568.class_5247.field_24342,
                                            class_2561.method_43470("Click to open")
                                        ))
                                        .method_10958(new class_2558(class_2558.class_2559.field_11749, url))
                                        .method_27706(class_124.field_1078)
                                        .method_27706(class_124.field_1073)
                                    )
                                )
                                .method_10852(class_2561.method_43470(" (Click to open)"))
                            );
                        }
                    }
                    // Every branch returns 0, including the refusal.
                    return 0;
                })
                
                .then(ClientCommandManager.literal("toggle")
                    .executes(context -> {
                        // Reached only when `toggle` is given without a module argument.
                        context.getSource().sendFeedback(class_2561.method_43470("You forgot to specify the module... Silly"));
                        return 0;
                    })
                    .then(ClientCommandManager.argument("module", StringArgumentType.greedyString())
                            .suggests((context, builder) -> {
                                // Suggest the path names of all configured module placements
                                ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
                                // A set removes duplicates, since several placements can share one
                                // module path name.
                                Set<String> suggestedNames = new HashSet<>();
                                for (HudModulePlacement placement : config.modulePlacements) {
                                    String pathName = getModulePathName(placement.identifier);
                                    suggestedNames.add(pathName);
                                }
                                for (String name : suggestedNames) {
                                    builder.suggest(name);
                                }
                                return builder.buildFuture();
                            })
                            .executes(context -> {
                                // The greedy string captures the rest of the line, spaces
                                // included, so an optional trailing state must be parsed from it
                                // by hand.
                                String input = StringArgumentType.getString(context, "module");
                                
                                // Check if there's a bool parameter at the end (e.g., "module true" or "module false")
                                String moduleName = input;
                                Boolean forceState = null;
                                // 5 and 6 are the lengths of ` true` and ` false`. `speed true`
                                // gives module `speed` with state forced on, and plain `speed`
                                // flips each match.
                                if (input.endsWith(" true")) {
                                    moduleName = input.substring(0, input.length() - 5);
                                    forceState = true;
                                } else if (input.endsWith(" false")) {
                                    moduleName = input.substring(0, input.length() - 6);
                                    forceState = false;
                                }
                                
                                // Toggle/enable module in config by matching against extracted path names
                                ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
                                // Every placement whose path name matches is changed, not just the
                                // first. `finalState` ends as the last match's state.
                                int toggledCount = 0;
                                boolean finalState = false;
                                for (HudModulePlacement placement : config.modulePlacements) {
                                    String pathName = getModulePathName(placement.identifier);
                                    if (pathName.equals(moduleName)) {
                                        if (forceState != null) {
                                            // Force the state
                                            placement.enable = forceState;
                                        } else {
                                            // Toggle the state
                                            placement.enable = !placement.enable;
                                        }
                                        // Example: two matching placements, one on and one off,
                                        // are toggled to off and on. The message then reports on,
                                        // from the last one.
                                        finalState = placement.enable;
                                        toggledCount++;
                                    }
                                }
                                if (toggledCount > 0) {
                                    // Saved only when at least one placement changed, so an
                                    // unknown name writes nothing.
                                    AutoConfig.getConfigHolder(ModConfig.class).save();

                                    // Display toggle message with coloured module name
                                    final boolean moduleEnabled = finalState;
                                    class_2561 moduleNameText = class_2561.method_43470(moduleName)
                                        .method_27694(style -> style.method_27706(moduleEnabled ? class_124.field_1060 : class_124.field_1061));
                                    // Example: three matches produce ` (3 instances)`, and a
                                    // single match adds no suffix.
                                    String countSuffix = toggledCount > 1 ? " (" + toggledCount + " instances)" : "";
                                    context.getSource().sendFeedback(
                                        class_2561.method_43470("Toggle module: ")
                                            .method_10852(moduleNameText)
                                            .method_10852(class_2561.method_43470(countSuffix))
                                    );
                                } else {
                                    context.getSource().sendFeedback(
                                        class_2561.method_43470("Module not found in active list: " + moduleName)
                                            .method_27694(style -> style.method_27706(class_124.field_1054))
                                    );
                                }
                                return 0;
                            })
                    )
                )

                .then(ClientCommandManager.literal("vanilla_toggle")
                    // /bb_boat_hud vanilla_toggle — print state of all vanilla elements
                    .executes(context -> {
                        ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
                        class_5250 msg = class_2561.method_43470("Vanilla HUD elements:\n");
                        boolean first = true;
                        // Lists every public `ModConfig` field whose type is
                        // `VanillaHudModuleConfig` or a subtype. `getFields` guarantees no
                        // particular order.
                        for (java.lang.reflect.Field field : ModConfig.class.getFields()) {
                            if (!VanillaHudModuleConfig.class.isAssignableFrom(field.getType())) continue;
                            // The newline is added before every entry but the first, so the list
                            // has no trailing blank line.
                            if (!first) msg.method_10852(class_2561.method_43470("\n"));
                            first = false;
                            try {
                                VanillaHudModuleConfig vc = (VanillaHudModuleConfig) field.get(config);
                                class_2561 elemText = class_2561.method_43470(field.getName())
                                    .method_27694(style -> style.method_27706(vc.render ? class_124.field_1060 : class_124.field_1061));
                                msg.method_10852(class_2561.method_43470("  ").method_10852(elemText)
                                    .method_10852(class_2561.method_43470(vc.render ? " — enabled" : " — disabled")));
                            } catch (IllegalAccessException ignored) {}
                        }
                        context.getSource().sendFeedback(msg);
                        return 0;
                    })
                    .then(ClientCommandManager.argument("element", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // These suggestions are fixed. Execution looks the name up by
                            // reflection, so any public `VanillaHudModuleConfig` field is accepted
                            // whether suggested or not.
                            builder.suggest("hotbar");
                            builder.suggest("experienceBar");
                            builder.suggest("experienceLevel");
                            builder.suggest("heldItemTooltip");
                            builder.suggest("armorBar");
                            builder.suggest("healthBar");
                            builder.suggest("foodBar");
                            builder.suggest("oxygenBar");
                            builder.suggest("bossBar");
                            builder.suggest("overlayMessage");
                            return builder.buildFuture();
                        })
                        .then(ClientCommandManager.argument("state", StringArgumentType.string())
                            .suggests((context, builder) -> {
                                builder.suggest("true");
                                builder.suggest("false");
                                return builder.buildFuture();
                            })
                            .executes(context -> {
                                String elemName = StringArgumentType.getString(context, "element");
                                String stateStr = StringArgumentType.getString(context, "state");
                                // Only the exact text `true` turns an element on. `TRUE`, `yes` or
                                // any other value turns it off.
                                boolean forceOn = stateStr.equals("true");

                                ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
                                try {
                                    // An unknown name throws `NoSuchFieldException`, which
                                    // produces the red "Unknown vanilla element" reply.
                                    java.lang.reflect.Field field = ModConfig.class.getField(elemName);
                                    // A field that exists but is not a `VanillaHudModuleConfig` is
                                    // left unchanged and gets no reply at all.
                                    if (VanillaHudModuleConfig.class.isAssignableFrom(field.getType())) {
                                        VanillaHudModuleConfig vc = (VanillaHudModuleConfig) field.get(config);
                                        vc.render = forceOn;
                                        AutoConfig.getConfigHolder(ModConfig.class).save();
                                        class_2561 elemText = class_2561.method_43470(elemName)
                                            .method_27694(style -> style.method_27706(forceOn ? class_124.field_1060 : class_124.field_1061));
                                        context.getSource().sendFeedback(
                                            class_2561.method_43470("Set vanilla element: ")
                                                .method_10852(elemText)
                                                .method_10852(class_2561.method_43470(forceOn ? " — enabled" : " — disabled"))
                                        );
                                    }
                                } catch (NoSuchFieldException | IllegalAccessException e) {
                                    context.getSource().sendFeedback(
                                        class_2561.method_43470("Unknown vanilla element: " + elemName)
                                            .method_27694(style -> style.method_27706(class_124.field_1061))
                                    );
                                }
                                return 0;
                            })
                        )
                        // Toggle without specifying state
                        .executes(context -> {
                            String elemName = StringArgumentType.getString(context, "element");
                            ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
                            try {
                                java.lang.reflect.Field field = ModConfig.class.getField(elemName);
                                if (VanillaHudModuleConfig.class.isAssignableFrom(field.getType())) {
                                    VanillaHudModuleConfig vc = (VanillaHudModuleConfig) field.get(config);
                                    // Flips the current value and saves. The message colour and
                                    // text then show the new state.
                                    vc.render = !vc.render;
                                    AutoConfig.getConfigHolder(ModConfig.class).save();
                                    final boolean enabled = vc.render;
                                    class_2561 elemText = class_2561.method_43470(elemName)
                                        .method_27694(style -> style.method_27706(enabled ? class_124.field_1060 : class_124.field_1061));
                                    context.getSource().sendFeedback(
                                        class_2561.method_43470("Toggled vanilla element: ")
                                            .method_10852(elemText)
                                            .method_10852(class_2561.method_43470(enabled ? " — enabled" : " — disabled"))
                                    );
                                }
                            } catch (NoSuchFieldException | IllegalAccessException e) {
                                context.getSource().sendFeedback(
                                    class_2561.method_43470("Unknown vanilla element: " + elemName)
                                        .method_27694(style -> style.method_27706(class_124.field_1061))
                                );
                            }
                            return 0;
                        })
                    )
                )
            );
        });
        //#endregion

        //#region disconnect event
        ClientPlayConnectionEvents.DISCONNECT.register((networkHandler, client) -> {
            // Disconnected from a server or world

            MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES = false;
            MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS = false;
            MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD = false;
            // Clearing the Lua scoreboard data here means a new connection starts with no
            // scoreboard handling until modules set it again.
            LUA_SCOREBOARD = null;
            LUA_SCOREBOARD_COLUMN_TYPES = null;
            LUA_SCOREBOARD_ONE_OFF_TYPES = null;

            try {
                // Only entries with a null name are removed. Any exception during removal is
                // ignored so the disconnect handler finishes.
                PLAYER_NAME_CACHE.entrySet().removeIf(entry -> entry.getValue().name() == null);
            } catch (Exception ignored) {}
        });
        //#endregion

        ClientWorldEvents.AFTER_CLIENT_WORLD_CHANGE.register((client, world) -> {
            // Client has changed dimension or loaded a new world

            MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES = false;
            MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS = false;
            MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD = false;
            // Same reset as on disconnect, repeated because a dimension change or world load keeps
            // the connection open.
            LUA_SCOREBOARD = null;
            LUA_SCOREBOARD_COLUMN_TYPES = null;
            LUA_SCOREBOARD_ONE_OFF_TYPES = null;

            try {
                PLAYER_NAME_CACHE.entrySet().removeIf(entry -> entry.getValue().name() == null);
            } catch (Exception ignored) {}
        });
    }
    //#endregion

    //#region functions
    private static int FRAME_COUNTER = 0;
    /**
     * Runs every loaded module that has a placement and may run now, then sends a payload if the
     * race or time-trial flag changed across the run.
     */
    public static void runLua(ModConfig config) {
        // Reset the scoreboard flags; running modules set them again
        boolean modulesWantToHandleCustomScoreboardForRacesBefore = MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES;
        MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES = false;
        boolean modulesWantToHandleCustomScoreboardForTimeTrialsBefore = MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS;
        MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS = false;
        // The hide flag is reset without saving its old value, because it plays no part in the
        // change check below.
        MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD = false;

        // Module run order follows `HashMap` iteration and is unspecified.
        for (var hudModule : HUD_MODULES.values()) {

            // Only the first placement with a matching parsed identifier decides. If that one is
            // disabled, the module is skipped even when a later placement for it is enabled.
            HudModulePlacement placement = config.modulePlacements.stream()
                    .filter(x -> (class_2960.method_60654(x.identifier)).equals(hudModule.getIdentifier()))
                    .findFirst()
                    .orElse(null);

            // Don't run at all if the placement is disabled
            if (placement != null && !placement.enable) {
                continue;
            }

            // A module with no placement in the config never runs, even though it is loaded.
            if (config.modulePlacements.stream().anyMatch(x -> (class_2960.method_60654(x.identifier)).equals(hudModule.getIdentifier()))) {
                // Modules without `runOutOfBoat` run only while `IN_BOAT` is true.
                if (!hudModule.runOutOfBoat && !IN_BOAT) {
                    continue;
                }
                hudModule.runLua();
            }
        }

        // Example: if the race flag was true before the run and no module sets it this time, it
        // ends false and one payload goes out. If no flag changes, nothing is sent.
        if(
                modulesWantToHandleCustomScoreboardForRacesBefore != MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES
                        || modulesWantToHandleCustomScoreboardForTimeTrialsBefore != MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS
        ) {
            // The write order fixes the payload layout: `method_52997(0)`, `method_53002(1)`, then
            // four booleans, namely race flag, false, time-trial flag, false.
            class_2540 packet = PacketByteBufs.create();
            packet.method_52997(0);
            packet.method_53002(1);
            packet.method_52964(MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES);
            packet.method_52964(false);
            packet.method_52964(MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS);
            packet.method_52964(false);
            ClientPlayNetworking.send(new TimingSystemScoreboardModPayload(packet));
        }
    }

    /**
     * Draws every enabled placement in config list order. When Lua is not tick-driven, it also
     * runs Lua on a frame count.
     */
    public static void renderHud(class_332 drawContext, class_9779 renderTickCounter) {
        int scaledWidth = class_310.method_1551().method_22683().method_4486();
        int scaledHeight = class_310.method_1551().method_22683().method_4502();

        ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();

        // `FRAME_COUNTER` counts render frames. With `runLuaSkipFrames` = 3, Lua runs on every
        // third frame, and any value of 1 or less runs it every frame.
        if (!config.runLuaOnTick) {
            FRAME_COUNTER++;
            if (FRAME_COUNTER >= config.runLuaSkipFrames) {
                runLua(config);
                FRAME_COUNTER = 0;
            }
        }

        // A disabled placement is skipped here regardless of the module's own state.
        for (var hudModulePlacement : config.modulePlacements) {
            if(!hudModulePlacement.enable) {
                continue;
            }

            // Placements naming a module that failed to load or does not exist are skipped
            // silently.
            HudModule hudModule = HUD_MODULES.get(class_2960.method_60654(hudModulePlacement.identifier));
            if (hudModule == null) {
                continue;
            }
            if (!hudModule.runOutOfBoat && !IN_BOAT) {
                continue;
            }

            // Every push is matched by the pop after `render`, so one placement's transforms never
            // carry into the next.
            pushMatrix(drawContext.method_51448());

            // Anchoring adds half the width for center anchors or the full width for right
            // anchors, plus half the height for middle or the full height for bottom. Left and top
            // add nothing. On a 480×270 view, BOTTOM_RIGHT starts at (480, 270).
            if (
                    hudModulePlacement.anchorType == AnchorType.TOP_CENTER ||
                            hudModulePlacement.anchorType == AnchorType.MIDDLE_CENTER ||
                            hudModulePlacement.anchorType == AnchorType.BOTTOM_CENTER
            ) {
                translateMatrix(drawContext.method_51448(), (float) scaledWidth / 2, 0);
            }

            if (
                    hudModulePlacement.anchorType == AnchorType.TOP_RIGHT ||
                            hudModulePlacement.anchorType == AnchorType.MIDDLE_RIGHT ||
                            hudModulePlacement.anchorType == AnchorType.BOTTOM_RIGHT
            ) {
                translateMatrix(drawContext.method_51448(), scaledWidth, 0);
            }

            if (
                    hudModulePlacement.anchorType == AnchorType.MIDDLE_LEFT ||
                            hudModulePlacement.anchorType == AnchorType.MIDDLE_CENTER ||
                            hudModulePlacement.anchorType == AnchorType.MIDDLE_RIGHT
            ) {
                translateMatrix(drawContext.method_51448(), 0, (float) scaledHeight / 2);
            }

            if (
                    hudModulePlacement.anchorType == AnchorType.BOTTOM_LEFT ||
                            hudModulePlacement.anchorType == AnchorType.BOTTOM_CENTER ||
                            hudModulePlacement.anchorType == AnchorType.BOTTOM_RIGHT
            ) {
                translateMatrix(drawContext.method_51448(), 0, scaledHeight);
            }

            // Offsets are applied before scaling, so they are in unscaled screen units. An
            // `xOffset` of −50 on BOTTOM_RIGHT gives x = 430 at any scale.
            translateMatrix(drawContext.method_51448(), hudModulePlacement.xOffset, hudModulePlacement.yOffset);

            // Scale and rotation come after the translations, so both pivot on the anchored and
            // offset origin.
            scaleMatrix(drawContext.method_51448(), hudModulePlacement.scale, hudModulePlacement.scale);

            // Angles within 0.00001 of zero skip the rotation call.
            if (Math.abs(hudModulePlacement.angle) > 0.00001f) {
                rotateMatrix(drawContext.method_51448(), hudModulePlacement.angle);
            }

            // A non-null return is treated as an error message to show on screen.
            String error = hudModule.render(drawContext);

            // The pop comes before the error text is drawn, so errors ignore the placement's
            // position, scale and rotation.
            popMatrix(drawContext.method_51448());

            if (error != null) {
                pushMatrix(drawContext.method_51448());
                scaleMatrix(drawContext.method_51448(), 0.5f, 0.5f);
                // Splits on `\n` or `\r\n`. At half scale, lines drawn at y = 10, 20, 30 land at
                // 5, 10, 15 in screen units.
                String[] msgLines = error.split("\\r?\\n");
                for (int i = 0; i < msgLines.length; i++) {
                    drawContext.method_51439(class_310.method_1551().field_1772, class_2561.method_30163(msgLines[i]), 10, (i * 10) + 10, 0xFFFF0000, false);
                }
                popMatrix(drawContext.method_51448());
            }
        }
    }

    /**
     * The first request creates a cache entry for that UUID. Until its textures arrive, the
     * `class_1068.method_4648` result for the UUID is returned.
     */
    public static class_8685 getSkinTexture(UUID playerUuid) {
        PlayerSkinCache playerSkinCache = PLAYER_SKIN_CACHE.computeIfAbsent(playerUuid, PlayerSkinCache::new);

        return playerSkinCache.skinTextures == null ? class_1068.method_4648(playerUuid) : playerSkinCache.skinTextures;
    }

    /**
     * Advances at most one fetch per call, in three passes. A live thread blocks everything, an
     * unstarted entry gets a background thread, and entries whose thread has finished are filled
     * synchronously.
     */
    private static void updatePlayerSkinCache() {
        class_310 minecraftClient = class_310.method_1551();

        long now = System.currentTimeMillis();

        // If any fetch thread is still alive the whole update returns. Finished threads are set to
        // null so the third pass can recognise them.
        for(var k : PLAYER_SKIN_CACHE.keySet()) {
            PlayerSkinCache playerSkinCache = PLAYER_SKIN_CACHE.get(k);
            if(playerSkinCache.callApiThread != null) {
                if(playerSkinCache.callApiThread.isAlive()) {
                    return;
                } else {
                    playerSkinCache.callApiThread = null;
                }
            }
        }

        for(var k : PLAYER_SKIN_CACHE.keySet()) {
            PlayerSkinCache playerSkinCache = PLAYER_SKIN_CACHE.get(k);
            // Starts a thread for the first unfetched entry found and returns at once, so at most
            // one new thread starts per tick. The thread's own result is not stored in the cache.
            if(playerSkinCache.skinTextures == null && !playerSkinCache.startedApiThread) {
                Thread thread = new Thread(() -> {
                    ProfileResult profileResult = minecraftClient.method_1495().fetchProfile(playerSkinCache.playerUuid, false);
                    if (profileResult != null) {
                        minecraftClient.method_1582().method_52862(profileResult.profile());
                    }
                });

                playerSkinCache.callApiThread = thread;
                playerSkinCache.startedApiThread = true;
                thread.start();
                return;
            }
        }

        // Fills entries whose thread has finished by fetching the profile again on the calling
        // thread. A null profile result stores the `class_1068.method_4648` fallback.
        for(var k : PLAYER_SKIN_CACHE.keySet()) {
            PlayerSkinCache playerSkinCache = PLAYER_SKIN_CACHE.get(k);
            if(playerSkinCache.skinTextures == null && playerSkinCache.startedApiThread && playerSkinCache.callApiThread == null) {
                ProfileResult profileResult = minecraftClient.method_1495().fetchProfile(playerSkinCache.playerUuid, false);
                playerSkinCache.skinTextures = profileResult != null ? minecraftClient.method_1582().method_52862(profileResult.profile()) : class_1068.method_4648(playerSkinCache.playerUuid);
            }
        }
    }

    /**
     * Passes 0, 0 as coordinates, so the head's position comes only from the current matrix
     * transforms.
     */
    public static void drawPlayerHead(class_332 drawContext, UUID playerUuid)
    {
        class_8685 skinTextures = getSkinTexture(playerUuid);
        class_7532.method_52722(drawContext, skinTextures, 0, 0, 16);
    }
    //#endregion

    //#region matrix functions
    public static void pushMatrix(class_4587 matrixStack) {

        // Must be paired with `popMatrix`, as `renderHud` does around each placement.
        matrixStack.method_22903();
    }
    public static void popMatrix(class_4587 matrixStack) {

        matrixStack.method_22909();
    }
    public static void enableBlend()
    {
        RenderSystem.enableBlend();
    }
    public static void disableBlend()
    {
        RenderSystem.disableBlend();
    }

    public static void translateMatrix(class_4587 matrixStack, float x, float y)
    {
        // The z translation is always 0, so only the 2D position changes.
        matrixStack.method_46416(x, y, 0);
    }

    public static void rotateMatrix(class_4587 matrixStack, float deg)
    {
        // Rotates by `deg` degrees about the axis in `class_7833.field_40718`.
        matrixStack.method_22907(
                class_7833.field_40718.rotationDegrees(deg)
        );
    }

    public static void scaleMatrix(class_4587 matrixStack, float x, float y)
    {
        // The z scale is fixed at 1, leaving depth unchanged.
        matrixStack.method_22905(x, y, 1.0F);
    }
    //#endregion
}
