/*
 * Replacement for the feed directory web API that the app reads at AppController.streamBaseUrl, which can't be
 * had here: a small server of our own (JDK only) on this machine that computes each answer from directory.tsv.
 * ?a=countries; ?a=states&coid=; ?a=counties&stid=; ?a=county&ctid=; ?a=feeds&top=N or &new=N; ?a=register&token=.
 * GET and POST are answered alike; an unknown action or a missing parameter is HTTP 400; an unknown id gives [].
 */
package feeddirectory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serves the directory as JSON over HTTP, built fresh on each request from rows loaded once in the
 * constructor; only the tokens list changes after start-up.
 */
public class FeedDirectoryServer {
    /** The push tokens sent with ?a=register, oldest first. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    /**
     * One tab-split line per entry: column 0 is the kind, 1 the id, 2 the parent id, 3 the name;
     * county rows add a type in 4, and feed rows hold genre, listeners, status, mount, host, port
     * and a recency key in columns 4 to 10.
     */
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    public FeedDirectoryServer(int port) throws IOException {
        // Comment lines starting with # and blank lines are skipped, so they never become rows
        // with a kind.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                FeedDirectoryServer.class.getResourceAsStream("directory.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    rows.add(line.split("\t"));
                }
            }
        }
        // Binding to the loopback address keeps the server reachable only from this machine; port
        // 0 lets the system pick a free port, which baseUrl then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        // With no argument the server listens on 8080.
        FeedDirectoryServer server = new FeedDirectoryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Feed directory replacement answering at " + server.baseUrl());
    }

    public String baseUrl() {
        // Reads the bound port back from the server, so the URL is right even when the system
        // chose the port.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // Only values are URL-decoded, not names; a pair without "=" maps to an empty value, and a
        // repeated name keeps its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        int status = 200;
        String body;
        try {
            body = answer(query);
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(Map<String, String> query) {
        // A missing a becomes the text "null", which falls to the default branch and gives
        // "unknown action null".
        String action = String.valueOf(query.get("a"));
        switch (action) {
            case "countries":
                return "{\"Countries\":" + named(rows("country", null)) + "}";
            case "states":
                return "{\"States\":" + named(rows("state", required(query, "coid"))) + "}";
            case "counties":
                return "{\"Counties\":" + named(rows("county", required(query, "stid"))) + "}";
            case "county":
                String countyId = required(query, "ctid");
                String[] county = row("county", countyId);
                // An unknown ctid gives an empty County array rather than an error.
                return "{\"County\":[" + (county == null ? "" : "{\"name\":" + quote(county[3]) + ",\"type\":"
                        + quote(county[4]) + ",\"Feeds\":" + feeds(rows("feed", countyId).stream()) + "}") + "]}";
            case "feeds":
                Comparator<String[]> order;
                String count;
                // When top is given it wins over new, even if both are present.
                if (query.containsKey("top")) {
                    // Negating the listener count sorts busiest first: counts 12 and 40 give keys
                    // -12 and -40, so 40 comes first.
                    order = Comparator.comparingInt(feed -> -Integer.parseInt(feed[5]));
                    count = query.get("top");
                } else {
                    // The recency key is compared as text, in descending order.
                    order = Comparator.comparing((String[] feed) -> feed[10]).reversed();
                    count = required(query, "new");
                }
                // A negative count makes limit throw IllegalArgumentException, which is answered
                // as a 400.
                return "{\"Feeds\":" + feeds(rows("feed", null).stream().sorted(order).limit(Integer.parseInt(count))) + "}";
            case "register":
                // Tokens are appended as sent, so a repeated token is stored again.
                tokens.add(required(query, "token"));
                return "{\"registered\":true}";
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        // An empty value is refused the same as an absent one.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    /** The rows of a kind, only those under the given parent id where one is given. */
    private List<String[]> rows(String kind, String parentId) {
        // A null parentId matches every row of the kind, as for countries.
        return rows.stream().filter(row -> row[0].equals(kind) && (parentId == null || row[2].equals(parentId)))
                .collect(Collectors.toList());
    }

    private String[] row(String kind, String id) {
        return rows.stream().filter(row -> row[0].equals(kind) && row[1].equals(id)).findFirst().orElse(null);
    }

    private static String named(List<String[]> rows) {
        return rows.stream().map(row -> "{\"id\":" + quote(row[1]) + ",\"name\":" + quote(row[3]) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    /**
     * Each feed's county is found by the feed's parent id, and its state by that county's parent
     * id; each feed is written with one relay and one county.
     */
    private String feeds(Stream<String[]> feeds) {
        return feeds.map(feed -> {
            String[] county = row("county", feed[2]);
            String[] state = row("state", county[2]);
            return "{\"id\":" + quote(feed[1]) + ",\"descr\":" + quote(feed[3]) + ",\"genre\":" + quote(feed[4])
                    + ",\"listeners\":" + feed[5] + ",\"status\":" + quote(feed[6]) + ",\"mount\":" + quote(feed[7])
                    + ",\"Relays\":[{\"host\":" + quote(feed[8]) + ",\"port\":" + quote(feed[9]) + "}]"
                    + ",\"Counties\":[{\"stateName\":" + quote(state[3]) + ",\"name\":" + quote(county[3]) + "}]}";
        }).collect(Collectors.joining(",", "[", "]"));
    }

    private static String quote(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again: a"b becomes "a\"b".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
