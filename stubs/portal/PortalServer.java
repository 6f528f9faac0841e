/*
 * Stand-in for the IPTV portal the app logs in to, for runs and tests on this machine.
 * GET /player_api.php?username=U&password=P answers {"user_info":{"status":"Active",...}} when
 * "U:P" is a line of the users file, and {"user_info":{"auth":0}} otherwise. Every other path is
 * served as a file from the folder (stream files, subtitles, pages), 404 when missing.
 * Start: java stubs/portal/PortalServer.java PORT USERS_FILE FOLDER
 */
package portal;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PortalServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("portal on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one); stop it with server.stop(0).
     */
    public static HttpServer start(int port, Path usersFile, Path folder) throws IOException {
        List<String> users = Files.readAllLines(usersFile, StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/player_api.php")) {
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    boolean known = users.contains(query.get("username") + ":" + query.get("password"));
                    String json = known
                            ? "{\"user_info\":{\"username\":\"" + query.get("username") + "\",\"status\":\"Active\",\"auth\":1}}"
                            : "{\"user_info\":{\"auth\":0}}";
                    send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Path file = folder.resolve(path.substring(1)).normalize();
                if (!file.startsWith(folder.normalize()) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = Files.probeContentType(file);
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
