/*
 * Checks that reload loads only .lua files from the pack's module folder, keeps a module that
 * fails to compile together with its error, and drops a module whose file was deleted.
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;

class ModuleLoadingTest {
    @Test
    void reloadLoadsPackModulesAndKeepsCompileErrors() throws Exception {
        TestHost.reset();
        String good = TestHost.module("good", "x = 1");
        String broken = TestHost.module("broken", "renderText(");
        // A .txt file in the module folder is skipped, which is why only 2 modules load.
        Files.writeString(TestHost.PACK.resolve("assets/test/bb_boat_hud_modules/notes.txt"), "not a module");
        TestHost.run("reload");

        assertEquals(2, BbBoatHudClient.HUD_MODULES.size());
        assertNull(BbBoatHudClient.HUD_MODULES.get(class_2960.method_60654(good)).error);
        // The broken module is still listed, and its error text names its identifier.
        assertTrue(BbBoatHudClient.HUD_MODULES.get(class_2960.method_60654(broken)).error
                .startsWith("Error loading component: " + broken));
        // The identifier list holds the short names, not the full identifiers.
        assertTrue(BbBoatHudClient.HUD_MODULE_IDENTIFIERS.containsAll(java.util.List.of("good", "broken")));

        Files.delete(TestHost.PACK.resolve("assets/test/bb_boat_hud_modules/broken.lua"));
        TestHost.run("reload");
        // Deleting the file and reloading removes the module instead of keeping the old copy.
        assertFalse(BbBoatHudClient.HUD_MODULES.containsKey(class_2960.method_60654(broken)));
    }
}
