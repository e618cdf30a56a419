/*
 * Boots one shared example host whose printed output goes to an in-memory buffer and whose pack is
 * a fresh temporary folder, then lets tests feed it host lines and read back what each batch
 * printed. reset puts a default config in place, empties the pack and runs a reload, so each test
 * can start from the same state. module writes a Lua file into the pack, which the host sees only
 * after a later reload line. place adds a placement to a config that the caller has already
 * installed.
 */
package uk.co.pelnonia.bb_boat_hud;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import me.shedaniel.autoconfig.AutoConfig;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.client.HudModulePlacement;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

/**
 * Starts the mod once for all tests, as the example host does, on a pack in a temporary folder,
 * and runs host lines, giving back what they printed.
 */
public final class TestHost {
    public static final Path PACK;
    public static final ExampleHost HOST;
    /**
     * Shared by every run call; run clears it first, so each call returns only its own lines, and
     * the text start printed is dropped at the first run.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        try {
            PACK = Files.createTempDirectory("pack");
            HOST = new ExampleHost(PACK, new PrintStream(OUT, true, StandardCharsets.UTF_8));
            // Passing false skips the data generation entrypoints.
            HOST.start(false);
        } catch (Exception e) {
            // Checked exceptions are wrapped so the static initializer can throw; the class then
            // fails to load and every test using it fails.
            throw new IllegalStateException(e);
        }
    }

    private TestHost() {
    }

    public static String run(String... lines) {
        OUT.reset();
        for (String line : lines) {
            HOST.handle(line);
        }
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /** Defaults with Lua run every frame, no modules, on foot with no keys held. */
    public static ModConfig reset() {
        ModConfig config = new ModConfig();
        config.runLuaSkipFrames = 1;
        // The same instance is installed and returned, so later changes a test makes to it are
        // what the mod reads.
        AutoConfig.getConfigHolder(ModConfig.class).setConfig(config);
        try (Stream<Path> files = Files.walk(PACK)) {
            // Reverse order puts deeper paths before their parents, so files and subfolders are
            // deleted before the folders holding them; the pack root itself is kept.
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(PACK)).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HOST.client.field_1755 = null;
        // Leaves any boat, releases all keys, ticks once, reloads the now empty pack and draws one
        // frame; whatever these print is discarded by the next run.
        run("walk", "keys", "tick", "reload", "frame");
        return config;
    }

    /** Writes assets/test/bb_boat_hud_modules/NAME.lua and gives its identifier. */
    public static String module(String name, String lua) {
        try {
            Path file = PACK.resolve("assets/test/bb_boat_hud_modules/" + name + ".lua");
            Files.createDirectories(file.getParent());
            Files.writeString(file, lua);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The namespace is the folder under assets, so module("speed", ...) gives
        // "test:bb_boat_hud_modules/speed.lua".
        return "test:bb_boat_hud_modules/" + name + ".lua";
    }

    public static HudModulePlacement place(ModConfig config, String identifier, AnchorType anchor, int x, int y) {
        HudModulePlacement placement = new HudModulePlacement();
        placement.identifier = identifier;
        placement.anchorType = anchor;
        placement.xOffset = x;
        placement.yOffset = y;
        // The placement is added to the list and also returned, so later changes to its fields
        // show up in the config.
        config.modulePlacements.add(placement);
        return placement;
    }
}
