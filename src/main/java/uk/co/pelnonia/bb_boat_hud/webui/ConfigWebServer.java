/*
 * Runs a small HTTP server that serves a bundled HTML page and lets it read and replace the mod
 * config held by AutoConfig. start builds the server, sends every path to handle, and runs it on
 * one daemon thread. isRunning and getPort report on the shared static server field under the same
 * class lock as start. handle routes each request by path and method to the page, the config
 * GET/POST pair or the module list, all of which answer through send, and it closes the exchange
 * in every case. A POST parses the body into a new ModConfig and swaps it into the holder before
 * writing it to disk.
 */
package uk.co.pelnonia.bb_boat_hud.webui;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigHolder;

import uk.co.pelnonia.bb_boat_hud.client.AnchorType;
import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

/**
 * Local web editor for the mod config: serves index.html and reads and writes the config held by
 * AutoConfig. Listens on the loopback address only, on a port the OS picks.
 */
public class ConfigWebServer {
    /**
     * Serializes the held config for GET and parses the POST body, so the JSON shape the page
     * reads is the same shape it must send back.
     */
    private static final Gson GSON = new Gson();

    /**
     * Set only after a start has fully succeeded, so a failed start leaves it null and a later
     * call can try again.
     */
    private static HttpServer server = null;

    /** Starts the server unless it is already running; a failure is printed, never thrown. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        // Kept outside the try so the catch block can release whichever of the two was already
        // created.
        HttpServer newServer = null;
        ExecutorService executor = null;
        try {
            // Port 0 lets the OS choose any free port, and a backlog of 0 leaves the queue length
            // to the system default.
            newServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // One root context receives every path, so handle does all routing and answers 404
            // itself.
            newServer.createContext("/", ConfigWebServer::handle);
            // A single worker thread handles requests one after another, so two POSTs cannot
            // interleave their setConfig and save calls.
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "bb_boat_hud config web server");
                thread.setDaemon(true);
                return thread;
            });
            newServer.setExecutor(executor);
            // The server's dispatcher thread takes its daemon flag from the thread that starts
            // it, so it is started from the daemon executor and never keeps the game running.
            executor.submit(newServer::start).get();
            // Assigned only after get() has returned, so any failure above leaves the field null.
            server = newServer;
        } catch (Exception e) {
            System.out.println("Failed to start config web server: " + e);
            if (newServer != null) {
                newServer.stop(0);
            }
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** The port in use, or -1 when not running. */
    public static synchronized int getPort() {
        // Reads the port actually bound, not the 0 that was requested.
        return server != null ? server.getAddress().getPort() : -1;
    }

    /**
     * Runs on the executor thread for each request; an exception from any route is turned into a
     * 500 reply if headers have not gone out yet.
     */
    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            switch (path) {
                case "/" -> {
                    if (method.equals("GET")) {
                        sendPage(exchange);
                    } else {
                        sendMethodNotAllowed(exchange, "GET");
                    }
                }
                case "/config" -> {
                    if (method.equals("GET")) {
                        send(exchange, 200, "application/json", GSON.toJson(getHolder().getConfig()));
                    } else if (method.equals("POST")) {
                        saveConfig(exchange);
                    } else {
                        sendMethodNotAllowed(exchange, "GET, POST");
                    }
                }
                case "/modules" -> {
                    if (method.equals("GET")) {
                        sendModules(exchange);
                    } else {
                        sendMethodNotAllowed(exchange, "GET");
                    }
                }
                default -> send(exchange, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            System.out.println("Config web server error: " + e);
            // Only possible while nothing has been sent yet
            if (exchange.getResponseCode() == -1) {
                try {
                    send(exchange, 500, "text/plain; charset=utf-8", "Server error: " + e);
                } catch (IOException ignored) {
                }
            }
        } finally {
            // Closing in finally releases the connection whether the reply succeeded, failed or
            // was never sent.
            exchange.close();
        }
    }

    private static void sendPage(HttpExchange exchange) throws IOException {
        // The name is resolved relative to this class's package, so the page must sit beside it in
        // the webui resources.
        try (InputStream stream = ConfigWebServer.class.getResourceAsStream("index.html")) {
            if (stream == null) {
                send(exchange, 500, "text/plain; charset=utf-8", "index.html is missing");
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", stream.readAllBytes());
        }
    }

    private static void sendModules(HttpExchange exchange) throws IOException {
        List<String> modules = new ArrayList<>();
        // Iterates over a copy of the keys instead of the live map, and the names are then sorted
        // so the list comes out in a stable order.
        for (var identifier : new ArrayList<>(BbBoatHudClient.HUD_MODULES.keySet())) {
            modules.add(identifier.toString());
        }
        Collections.sort(modules);

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("modules", modules);
        // Gson writes each enum constant by its name, giving the page the list of valid anchor
        // names.
        body.put("anchors", AnchorType.values());
        send(exchange, 200, "application/json", GSON.toJson(body));
    }

    private static void saveConfig(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        // A body that is not a config is refused and the held config stays as it was
        ModConfig parsed;
        try {
            // A malformed body such as "{" makes Gson throw, while an empty body makes it return
            // null; both end in a 400.
            parsed = GSON.fromJson(body, ModConfig.class);
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", "Invalid config: " + e.getMessage());
            return;
        }
        if (parsed == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "Invalid config: empty body");
            return;
        }

        // The HUD reads the holder every frame, so the change shows at once
        ConfigHolder<ModConfig> holder = getHolder();
        // The new object replaces the held one before saving, so the file written is the posted
        // config.
        holder.setConfig(parsed);
        holder.save();
        send(exchange, 200, "text/plain; charset=utf-8", "Saved");
    }

    private static ConfigHolder<ModConfig> getHolder() {
        return AutoConfig.getConfigHolder(ModConfig.class);
    }

    private static void sendMethodNotAllowed(HttpExchange exchange, String allowed) throws IOException {
        // A 405 reply carries the methods this path accepts.
        exchange.getResponseHeaders().set("Allow", allowed);
        send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The exact byte count is sent as the fixed Content-Length before the body is written.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
