/*
 * Stand-in for the box server (m.gamebox.example, port 80), which can't be had here. It answers
 * each path of its data file, stubs/boxserver/boxserver.json, with that entry as JSON, serves the
 * startup logo image, and keeps every form that was posted to it. The JVM hosts file
 * (stubs/boxserver/hosts, given by -Djdk.net.hosts.file) points the server's name at this machine.
 */
package boxserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BoxServer {
    private static final Path HOME = Paths.get("stubs", "boxserver");
    private static final String LOGO_PATH = "/h5game/startup/logo.png";
    private static BoxServer running;

    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();

    /** A form posted to the server. */
    public static final class Post {
        public final String path;
        public final Map<String, String> form;

        Post(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    private BoxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server, started on first use, with its data file's answers and no posts. */
    public static synchronized BoxServer start() throws IOException {
        if (running == null) {
            running = new BoxServer();
        }
        running.reset();
        return running;
    }

    /** Stops answering: the next request to the box server fails. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private synchronized void reset() throws IOException {
        answers.clear();
        posts.clear();
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(HOME.resolve("boxserver.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String path : data.keySet()) {
            answers.put("/" + path, data.get(path).toString());
        }
    }

    /** Answers that path with this JSON until the next start. */
    public synchronized void answer(String path, String json) {
        answers.put(path, json);
    }

    public synchronized List<Post> posts(String path) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if (post.path.equals(path)) {
                found.add(post);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posts.add(new Post(path, parseForm(form)));
            }
            String answer = answers.get(path);
            if (LOGO_PATH.equals(path)) {
                body = Files.readAllBytes(HOME.resolve("logo.png"));
                type = "image/png";
            } else if (answer != null) {
                body = answer.getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
