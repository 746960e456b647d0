// Stand-in for the YouTube Data API's search endpoint, which can't be reached here. It answers
// GET /youtube/v3/search (part, maxResults, q, key) in that API's reply shape from catalogue.tsv
// beside this folder: the entries whose title holds every word of q, case ignored, at most
// maxResults of them, each with a thumbnail URL that it serves too (thumb.png).
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchServer {

    /** Starts on a free loopback port; the app's setting youtube.search.url takes searchUrl(). */
    public static HttpServer start(Path folder) throws IOException {
        List<String> catalogue = Files.readAllLines(folder.resolve("catalogue.tsv"));
        byte[] thumb = Files.readAllBytes(folder.resolve("thumb.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/thumb/", exchange -> reply(exchange, "image/png", thumb));
        server.createContext("/youtube/v3/search", exchange -> {
            // The key and part parameters go into the map but are never checked, so any key, even
            // the placeholder, gets results. The YouTube Data API, by contrast, refuses a request
            // without a valid key.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
            StringBuilder items = new StringBuilder();
            int count = 0;
            for (String line : catalogue) {
                String[] entry = line.split("\t", 2);
                // Matches by plain substring of every word in the title, in catalogue order,
                // whereas YouTube's search ranks by relevance.
                if (entry.length < 2 || count == max || !holdsAll(entry[1], words)) continue;
                items.append(count++ == 0 ? "" : ",").append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":")
                        .append(quote(entry[0])).append("},\"snippet\":{\"title\":").append(quote(entry[1]))
                        .append(",\"thumbnails\":{\"high\":{\"url\":").append(quote(base + "/thumb/" + entry[0] + ".png"))
                        .append("}}}}");
            }
            String body = "{\"kind\":\"youtube#searchListResponse\",\"items\":[" + items + "]}";
            reply(exchange, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    public static String searchUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/search?";
    }

    private static boolean holdsAll(String title, String[] words) {
        String lower = title.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word)) return false;
        }
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
