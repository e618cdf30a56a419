/*
 * Runs one Lua HUD component in a luaj sandbox and turns its drawing requests into a list of
 * deferred draw operations. The constructor builds the globals, installs the Java functions the
 * script calls, compiles the code and runs it once. runLua clears the list, publishes the current
 * boat and player state from BbBoatHudClient statics as Lua globals, and re-executes the chunk,
 * whose calls append Consumers to drawCalls. render then replays that list against a draw context,
 * or returns the stored error text instead. After each run, some script-set globals are read back
 * into runOutOfBoat and into flags on BbBoatHudClient.
 */
package uk.co.pelnonia.bb_boat_hud.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_124;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_746;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaDouble;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

public class HudModule {

    /**
     * Used in error messages and in print's module name, and its namespace prefixes every texture
     * and sound this module loads.
     */
    private final class_2960 identifier;
    /**
     * One Lua environment per module, reused across runs, so globals a script assigns survive into
     * the next run.
     */
    private final Globals globals;
    /**
     * Stays null if compiling fails, which turns runLua into a no-op that leaves nothing to draw.
     */
    private LuaValue chunk = null;

    /**
     * Non-null means render draws nothing and returns this text; runLua resets it before each call
     * of the chunk.
     */
    public String error = null;

    /**
     * Copied from the script's runOutOfBoat global after each successful run; only the boolean
     * true makes it true.
     */
    public boolean runOutOfBoat = false;

    /**
     * Maps the random id that playSound returns to Lua onto its sound, so stopSound can find it;
     * entries are removed only by stopSound.
     */
    public Map<Integer, class_1109> soundInstances = new HashMap<>();
    /**
     * Operations are recorded in script order and replayed in the same order, which keeps the
     * push/pop pairs added by the offset functions around their nested draws.
     */
    private List<Consumer<class_332>> drawCalls = new ArrayList<Consumer<class_332>>();
    public HudModule(class_2960 identifier, String luaCode) {
        this.identifier = identifier;
        this.globals = createGlobals();
        // The host functions are set before the chunk is loaded and run, because the script looks
        // them up by name while it executes.
        this.globals.set("print", new print());
        this.globals.set("offsetPosition", new offsetPosition());
        this.globals.set("offsetRotation", new offsetRotation());
        this.globals.set("offsetScale", new offsetScale());
        this.globals.set("renderText", new renderText());
        this.globals.set("renderBoatLabsText", new renderBoatLabsText());
        this.globals.set("renderRect", new renderRect());
        this.globals.set("renderTexture", new renderTexture());
        this.globals.set("renderTextureCropped", new renderTextureCropped());
        this.globals.set("renderPlayerHead", new renderPlayerHead());
        this.globals.set("playSound", new playSound());
        this.globals.set("stopSound", new stopSound());

        try {
            // A syntax error raises LuaError here and gives the "Error loading" message; runLua
            // catches its own errors, so a running failure gives the "Error running" message
            // instead.
            this.chunk = this.globals.load(luaCode);

            // The first run happens at once, so drawCalls is already filled before the first
            // render.
            this.runLua();
        } catch (LuaError e) {
            this.error = "Error loading component: " + this.identifier.toString() + "\n\n" + e.getMessage();
        }
    }

    /**
     * Builds a Globals from a chosen set of libraries rather than the full standard set, then
     * removes file loading, module loading and several os functions.
     */
    private static Globals createGlobals() {
        Globals globals = new Globals();
        globals.load(new JseBaseLib());
        // luaj-jse 3.0.1's libraries register themselves in package.loaded, so it loads first.
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseOsLib());
        // LoadState and LuaC are what let globals.load compile source text; without them the
        // constructor could not load the script.
        LoadState.install(globals);
        LuaC.install(globals);

        // These are cleared only after every library has loaded, so the package table is still
        // present while the libraries register themselves.
        globals.set("dofile", LuaValue.NIL);
        globals.set("loadfile", LuaValue.NIL);
        globals.set("require", LuaValue.NIL);
        globals.set("package", LuaValue.NIL);

        // Only the listed os functions are cleared, so any other function the library provides
        // stays callable; the istable check covers an os that is missing.
        LuaValue os = globals.get("os");
        if (os.istable()) {
            for (String name : new String[] {"execute", "exit", "getenv", "remove", "rename", "setlocale", "tmpname"}) {
                os.set(name, LuaValue.NIL);
            }
        }

        return globals;
    }

    public class_2960 getIdentifier() {
        return this.identifier;
    }

    /**
     * Does not run Lua; it replays what the last runLua recorded and returns null on success, so a
     * non-null result means the caller got the error text.
     */
    public String render(class_332 drawContext) {
        if (this.error == null) {
            for (Consumer<class_332> drawCall : this.drawCalls) {
                drawCall.accept(drawContext);
            }

            return null;
        }

        return this.error;
    }

    public void runLua() {
        // Cleared first so that a skipped run leaves nothing to draw; a run that fails partway may
        // leave partial operations, but error is then set and render will not replay them.
        this.drawCalls.clear();

        if (this.chunk == null) {
            return;
        }

        // Both speeds are a method_1033 result times 20, e.g. 0.5 becomes 10; the (1, 0, 1)
        // factors drop the vertical part for the horizontal figures.
        class_243 horizontalVelocity = BbBoatHudClient.VELOCITY.method_18805(1, 0, 1);
        double speed = BbBoatHudClient.VELOCITY.method_1033() * 20;
        double horizontalSpeed = horizontalVelocity.method_1033() * 20;
        // With zero horizontal velocity the division is 0/0, giving NaN, and acos of a value
        // outside -1..1 is also NaN; both cases become 0 below.
        double driftAngle = Math.toDegrees(Math.acos(horizontalVelocity.method_1026(BbBoatHudClient.ROTATION_VECTOR) / horizontalVelocity.method_1033() * BbBoatHudClient.ROTATION_VECTOR.method_1033()));
        if (Double.isNaN(driftAngle)) {
            driftAngle = 0;
        }

        // Always false on this path, so scripts can branch on it.
        this.globals.set("editorMode", LuaBoolean.FALSE);

        this.globals.set("speed", speed);
        this.globals.set("horizontalSpeed", horizontalSpeed);
        // sign of the drift angle follows the side the velocity points to relative to the boat's heading
        this.globals.set("driftAngle", horizontalVelocity.method_1036(BbBoatHudClient.ROTATION_VECTOR).field_1351 < 0 ? driftAngle :  -driftAngle);
        // Rounded to three decimals, e.g. 1.23456 gives round(1234.56) = 1235, which becomes
        // 1.235.
        this.globals.set("gForce", LuaDouble.valueOf(Math.round(BbBoatHudClient.G * 1000) / 1000.0));
        // Falls back to 0 when there is no player list entry, so ping is always a number.
        this.globals.set("ping", BbBoatHudClient.PLAYER_LIST_ENTRY == null ? 0 : BbBoatHudClient.PLAYER_LIST_ENTRY.method_2959());
        this.globals.set("fps", BbBoatHudClient.FPS);

        this.globals.set("pressingForward", LuaBoolean.valueOf(BbBoatHudClient.PRESSING_FORWARD));
        this.globals.set("pressingBack", LuaBoolean.valueOf(BbBoatHudClient.PRESSING_BACK));
        this.globals.set("pressingLeft", LuaBoolean.valueOf(BbBoatHudClient.PRESSING_LEFT));
        this.globals.set("pressingRight", LuaBoolean.valueOf(BbBoatHudClient.PRESSING_RIGHT));

        this.globals.set("angularVelocity", LuaDouble.valueOf(BbBoatHudClient.ANGULAR_VELOCITY));

        // With no client player, xpLevel and playerName still get defaults (0 and an empty
        // string), so scripts never see them as nil.
        if (class_310.method_1551().field_1724 instanceof class_746 clientPlayer) {
            this.globals.set("xpLevel", LuaInteger.valueOf(clientPlayer.field_7520));
            this.globals.set("playerName", LuaString.valueOf(clientPlayer.method_7334().getName()));
        } else {
            this.globals.set("xpLevel", LuaInteger.valueOf(0));
            this.globals.set("playerName", LuaString.valueOf(""));
        }

        // Always set to a table, which is empty when no scoreboard exists, so scripts can index it
        // without a nil check.
        if (BbBoatHudClient.LUA_SCOREBOARD != null) {
            this.globals.set("timingSystemScoreboard", BbBoatHudClient.LUA_SCOREBOARD);
        }
        else {
            this.globals.set("timingSystemScoreboard", LuaValue.tableOf());
        }

        this.globals.set("horizontalCollision", LuaBoolean.valueOf(BbBoatHudClient.HORIZONTAL_COLLISION));
        this.globals.set("isOnGround", LuaBoolean.valueOf(BbBoatHudClient.IS_ON_GROUND));
        this.globals.set("isInBoat", LuaBoolean.valueOf(BbBoatHudClient.IN_BOAT));

        try {
            // Reset before the call so that a module which failed last run recovers as soon as a
            // run succeeds.
            this.error = null;
            this.chunk.call();
            // Any non-boolean value, or a missing global, counts as false.
            if (this.globals.get("runOutOfBoat").isboolean() && this.globals.get("runOutOfBoat").toboolean()) {
                this.runOutOfBoat = true;
            }
            else {
                this.runOutOfBoat = false;
            }

            // These client flags are only ever set to true here, never cleared, so a single module
            // asking is enough to turn each one on.
            if (this.globals.get("hookTimingSystemScoreboardForRaces").isboolean() && this.globals.get("hookTimingSystemScoreboardForRaces").toboolean()) {
                BbBoatHudClient.MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_RACES = true;
            }

            if (this.globals.get("hookTimingSystemScoreboardForTimeTrials").isboolean() && this.globals.get("hookTimingSystemScoreboardForTimeTrials").toboolean()) {
                BbBoatHudClient.MODULES_WANT_TO_HANDLE_CUSTOM_SCOREBOARD_FOR_TIME_TRIALS = true;
            }

            if (this.globals.get("hideVanillaScoreboard").isboolean() && this.globals.get("hideVanillaScoreboard").toboolean()) {
                BbBoatHudClient.MODULES_WANT_TO_HIDE_VANILLA_SCOREBOARD = true;
            }
        } catch (LuaError e) {
            this.error = "Error running component: " + this.identifier + "\n" + e.getMessage();
        }
    }

    /**
     * Sends the chat message at once, not as a deferred draw. The hover text names the module from
     * the identifier's last path segment, e.g. "speed_meter.lua" becomes "speed_meter", then its
     * first word "speed", then "Speed".
     */
    class print extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            String message = args.checkjstring(1);
            String[] parts = HudModule.this.identifier.toString().split("/");
            String filename = parts[parts.length - 1];
            String nameWithoutExt = filename.replace(".lua", "");
            String[] words = nameWithoutExt.split("_");
            String moduleName = Character.toUpperCase(words[0].charAt(0)) + words[0].substring(1);
            class_2561 text = class_2561.method_43470("[BbBoatHud] message: ").method_10852(class_2561.method_43470(message).method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Message sent by module: ").method_10852(class_2561.method_43470(moduleName)))).method_27706(class_124.field_1078).method_27706(class_124.field_1073)));
            class_310.method_1551().field_1724.method_7353(text, false);
            return LuaValue.NIL;
        }
    }

    /**
     * Records a push and a translate, calls the Lua callback right away so its draws are recorded
     * in between, then records the pop. If the callback raises an error the pop is never recorded,
     * but the error reaches runLua, which sets error, so render never replays that unbalanced
     * list.
     */
    class offsetPosition extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            int xValue = args.checkint(1);
            int yValue = args.checkint(2);
            LuaFunction funcValue = args.checkfunction(3);

            HudModule.this.drawCalls.add(drawContext -> {
                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.translateMatrix(drawContext.method_51448(), xValue, yValue);
            });

            funcValue.call();

            HudModule.this.drawCalls.add(drawContext -> {
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Same bracketing as offsetPosition, with the angle passed to rotateMatrix as a float.
     */
    class offsetRotation extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            double rot = args.checkdouble(1);
            LuaFunction funcValue = args.checkfunction(2);

            HudModule.this.drawCalls.add(drawContext -> {
                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.rotateMatrix(drawContext.method_51448(), (float) rot);
            });

            funcValue.call();

            HudModule.this.drawCalls.add(drawContext -> {
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Same bracketing as offsetPosition; the two factors scale x and y separately.
     */
    class offsetScale extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            double xValue = args.checkdouble(1);
            double yValue = args.checkdouble(2);
            LuaFunction funcValue = args.checkfunction(3);

            HudModule.this.drawCalls.add(drawContext -> {
                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.scaleMatrix(drawContext.method_51448(), (float) xValue, (float) yValue);
            });

            funcValue.call();

            HudModule.this.drawCalls.add(drawContext -> {
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }
    
    /**
     * The anchor string must match an AnchorType constant name exactly, e.g. "TOP_LEFT"; any other
     * string makes valueOf throw while the script runs. Width and font height are measured when
     * drawing. For a MIDDLE_CENTER text 40 wide and 9 high, getOffset returns (-20, -4.5), and the
     * int casts draw it at (-20, -4).
     */
    class renderText extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            String msgValue = args.checkjstring(1);
            int colorValue = args.checkint(2);
            boolean shadowValue = args.checkboolean(3);
            AnchorType anchorValue = AnchorType.valueOf(args.checkjstring(4));
            class_2561 text = class_2561.method_30163(msgValue);

            HudModule.this.drawCalls.add(drawContext -> {
                int width = class_310.method_1551().field_1772.method_27525(text);
                int height = class_310.method_1551().field_1772.field_2000;

                class_241 offset = getOffset(width, height, anchorValue);

                drawContext.method_51439(class_310.method_1551().field_1772, text, (int) offset.field_1343, (int) offset.field_1342, colorValue, shadowValue);
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Placed like renderText, but the text carries a style set from the "boatlabs"/"boatlabs"
     * identifier; its width is measured on the styled text, so anchoring follows that style.
     */
    class renderBoatLabsText extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            String msgValue = args.checkjstring(1);
            int colorValue = args.checkint(2);
            boolean shadowValue = args.checkboolean(3);
            AnchorType anchorValue = AnchorType.valueOf(args.checkjstring(4));
            class_2561 text = class_2561
                    .method_30163(msgValue)
                    .method_27661()
                    .method_10862((class_2583.field_24360)
                            .method_27704(class_2960.method_60655("boatlabs", "boatlabs")));

            HudModule.this.drawCalls.add(drawContext -> {
                int width = class_310.method_1551().field_1772.method_27525(text);
                int height = class_310.method_1551().field_1772.field_2000;

                class_241 offset = getOffset(width, height, anchorValue);

                drawContext.method_51439(class_310.method_1551().field_1772, text, (int) offset.field_1343, (int) offset.field_1342, colorValue, shadowValue);
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Sizes are multiplied by 10 and rounded, then drawn under a 0.1 scale, so they keep one
     * decimal place: 2.35 gives round(23.5) = 24, which is 2.4 units. The offset is computed in
     * the same scaled units, so anchoring stays consistent.
     */
    class renderRect extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            int widthValue = (int) Math.round(args.checkdouble(1) * 10);
            int heightValue = (int) Math.round(args.checkdouble(2) * 10);
            int colorValue = args.checkint(3);
            AnchorType anchorValue = AnchorType.valueOf(args.checkjstring(4));

            HudModule.this.drawCalls.add(drawContext -> {
                class_241 offset = getOffset(widthValue, heightValue, anchorValue);

                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.scaleMatrix(drawContext.method_51448(), 0.1f, 0.1f);
                // Blending is on only around the fill and is switched off again before the matrix
                // is popped.
                BbBoatHudClient.enableBlend();

                drawContext.method_25294((int) offset.field_1343, (int) offset.field_1342, (int) offset.field_1343 + widthValue, (int) offset.field_1342 + heightValue, colorValue);

                BbBoatHudClient.disableBlend();
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Loads the texture from the module's namespace under textures/bb_boat_hud_modules/. It draws
     * a one-by-one quad scaled by width and height. Because the translate comes after the scale,
     * the unit offset is multiplied by the size; for example, BOTTOM_RIGHT gives (-1, -1), which
     * shifts by a full width and height.
     */
    class renderTexture extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            String idValue = args.checkjstring(1);
            int widthValue = args.checkint(2);
            int heightValue = args.checkint(3);
            AnchorType anchorValue = AnchorType.valueOf(args.checkjstring(4));
            class_2960 textureIdentifier = class_2960.method_60655(HudModule.this.identifier.method_12836(), "textures/bb_boat_hud_modules/" + idValue);

            HudModule.this.drawCalls.add(drawContext -> {
                class_241 offset = getOffset(1, 1, anchorValue);

                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.scaleMatrix(drawContext.method_51448(), widthValue, heightValue);
                BbBoatHudClient.translateMatrix(drawContext.method_51448(), offset.field_1343 , offset.field_1342);
                BbBoatHudClient.enableBlend();

                drawContext.method_25290(textureIdentifier, 0, 0, 0, 0, 1, 1, 1, 1);

                BbBoatHudClient.disableBlend();
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }

    /**
     * There is no scale, so the unit anchor offset is multiplied by the width and height by hand;
     * a 64-wide texture at MIDDLE_CENTER shifts x by -32. The crop values and sizes are passed
     * straight to the draw call.
     */
    class renderTextureCropped extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            String idValue = args.checkjstring(1);
            int widthValue = args.checkint(2);
            int heightValue = args.checkint(3);
            int cropStartX_value = args.checkint(4);
            int cropStartY_value = args.checkint(5);
            int cropSizeX_value = args.checkint(6);
            int cropSizeY_value = args.checkint(7);
            AnchorType anchorValue = AnchorType.valueOf(args.checkjstring(8));
            class_2960 textureIdentifier = class_2960.method_60655(HudModule.this.identifier.method_12836(), "textures/bb_boat_hud_modules/" + idValue);

            HudModule.this.drawCalls.add(drawContext -> {
                class_241 offset = getOffset(1, 1, anchorValue);

                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.translateMatrix(drawContext.method_51448(), offset.field_1343 * widthValue, offset.field_1342 * heightValue);
                BbBoatHudClient.enableBlend();

                drawContext.method_25290(textureIdentifier, cropStartX_value, cropStartY_value, cropStartX_value, cropStartY_value, cropSizeX_value, cropSizeY_value, widthValue, heightValue);

                BbBoatHudClient.disableBlend();
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Anchored as a 16 by 16 square; the UUID string is parsed in the call, so a bad one is a Lua error.
     */
    class renderPlayerHead extends VarArgFunction {
        /**
         * Only translates before delegating to BbBoatHudClient.drawPlayerHead; unlike
         * renderTexture, no scale is applied.
         */
        public Varargs invoke(Varargs args) {
            String playerUuid = args.checkjstring(1);
            AnchorType anchorValue = AnchorType.valueOf(args.checkjstring(2));
            UUID uuid = UUID.fromString(playerUuid);

            HudModule.this.drawCalls.add(drawContext -> {
                class_241 offset = getOffset(16, 16, anchorValue);

                BbBoatHudClient.pushMatrix(drawContext.method_51448());
                BbBoatHudClient.translateMatrix(drawContext.method_51448(), offset.field_1343 , offset.field_1342);
                BbBoatHudClient.enableBlend();

                BbBoatHudClient.drawPlayerHead(drawContext, uuid);

                BbBoatHudClient.disableBlend();
                BbBoatHudClient.popMatrix(drawContext.method_51448());
            });

            return LuaValue.NIL;
        }
    }

    /**
     * Plays the sound at once, not as a deferred draw, in the module's namespace, with volume and
     * pitch cast to float. An id comes from the world's random source only when a world exists.
     * Without a world the sound still plays, but nil is returned and it is not tracked, so
     * stopSound cannot reach it. A repeated random id replaces the earlier map entry.
     */
    class playSound extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            String idValue = args.checkjstring(1);
            double volumeValue = args.checkdouble(2);
            double pitchValue = args.checkdouble(3);
            class_2960 soundIdentifier = class_2960.method_60655(HudModule.this.identifier.method_12836(), idValue);
            class_1109 soundInstance = new class_1109(soundIdentifier, class_3419.field_15247, (float) volumeValue, (float) pitchValue, class_1113.method_43221(), false, 0, class_1113.class_1114.field_5476, 0, 0, 0, true);
            class_310.method_1551().method_1483().method_4873(soundInstance);
            if (class_310.method_1551().field_1687 != null) {
                int soundId = class_310.method_1551().field_1687.field_9229.method_43054();
                HudModule.this.soundInstances.put(soundId, soundInstance);
                return LuaNumber.valueOf(soundId);
            }
            else {
                return LuaValue.NIL;
            }
        }
    }

    /**
     * An unknown or already-stopped id does nothing; the entry is removed only after the sound is
     * stopped.
     */
    class stopSound extends VarArgFunction {
        public Varargs invoke(Varargs args) {
            int soundId = args.checkint(1);
            class_1109 soundInstance = HudModule.this.soundInstances.get(soundId);
            if (soundInstance != null) {
                class_310.method_1551().method_1483().method_4870(soundInstance);
                HudModule.this.soundInstances.remove(soundId);
            }
            return LuaValue.NIL;
        }
    }

    /**
     * Returns the shift that puts the named anchor point of a width-by-height box at the origin: x
     * is 0, -w/2 or -w for left, center or right, and y is 0, -h/2 or -h for top, middle or
     * bottom. For example, BOTTOM_RIGHT on a 30 by 10 box gives (-30, -10). The division is in
     * float, so halves stay fractional.
     */
    private static class_241 getOffset(float width, float height, AnchorType anchorType) {

        float x = 0;
        float y = 0;

        if (anchorType == AnchorType.TOP_CENTER || anchorType == AnchorType.MIDDLE_CENTER || anchorType == AnchorType.BOTTOM_CENTER) {
            x = -width / 2;
        }

        if (anchorType == AnchorType.TOP_RIGHT || anchorType == AnchorType.MIDDLE_RIGHT || anchorType == AnchorType.BOTTOM_RIGHT) {
            x = -width;
        }

        if (anchorType == AnchorType.MIDDLE_LEFT || anchorType == AnchorType.MIDDLE_CENTER || anchorType == AnchorType.MIDDLE_RIGHT) {
            y = -height / 2;
        }

        if (anchorType == AnchorType.BOTTOM_LEFT || anchorType == AnchorType.BOTTOM_CENTER || anchorType == AnchorType.BOTTOM_RIGHT) {
            y = -height;
        }

        return new class_241(x, y);
    }
}
