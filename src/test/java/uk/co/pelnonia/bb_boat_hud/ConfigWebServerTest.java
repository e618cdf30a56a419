/*
 * Sends real HTTP requests to the running ConfigWebServer on localhost. The test checks that a
 * second start keeps the same port, reads each route, posts a new config and sees it drawn, then
 * posts malformed JSON. The send helper issues a GET when no body is given and a POST otherwise.
 */
package uk.co.pelnonia.bb_boat_hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.AutoConfig;

import org.junit.jupiter.api.Test;

import uk.co.pelnonia.bb_boat_hud.config.ModConfig;
import uk.co.pelnonia.bb_boat_hud.webui.ConfigWebServer;

class ConfigWebServerTest {
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private static HttpResponse<String> send(String path, String postBody) throws Exception {
        // The port is read at each call, so the server must already be running.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + ConfigWebServer.getPort() + path));
        if (postBody != null) {
            request.POST(HttpRequest.BodyPublishers.ofString(postBody));
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void editorReadsSavesAndRefusesConfigs() throws Exception {
        TestHost.reset();
        String id = TestHost.module("speed", "renderText(\"fast\", 0xFFFFFFFF, false, \"TOP_LEFT\")");
        TestHost.run("reload", "boat 0 0 0", "tick");
        // The server must already be running here; the assertion below shows that a second start
        // keeps the same port.
        int port = ConfigWebServer.getPort();
        ConfigWebServer.start();
        assertEquals(port, ConfigWebServer.getPort());

        assertTrue(send("/", null).body().contains("<script>"));
        assertTrue(send("/config", null).body().contains("\"runLuaSkipFrames\":1"));
        assertTrue(send("/modules", null).body().contains("\"modules\":[\"" + id + "\"]"));

        // The posted placement moves the module to offset 3,4, and the next frame draws it there
        // without a reload.
        HttpResponse<String> saved = send("/config", "{\"runLuaSkipFrames\":2,\"modulePlacements\":[{\"identifier\":\"" + id
                + "\",\"enable\":true,\"anchorType\":\"TOP_LEFT\",\"xOffset\":3,\"yOffset\":4,\"scale\":1,\"angle\":0}]}");
        assertEquals(200, saved.statusCode());
        assertTrue(Files.readString(Path.of("config/bb_boat_hud.json")).contains("\"identifier\": \"" + id + "\""));
        assertTrue(TestHost.run("frame").contains("text \"fast\" #FFFFFFFF at 3,4 to 27,13"));

        ModConfig held = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
        // A 400 for "{" leaves the very same held object in place, still holding the 2 saved
        // above.
        assertEquals(400, send("/config", "{").statusCode());
        assertSame(held, AutoConfig.getConfigHolder(ModConfig.class).getConfig());
        assertEquals(2, held.runLuaSkipFrames);
    }
}
