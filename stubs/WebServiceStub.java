/*
 * A stand-in for the app's web service, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers GET /<method>?request=...&format=json for the four methods
 * the app calls, from the songs and users in a data file. It is not the real service.
 *
 * Run: java stubs/WebServiceStub.java [port] [data file]   (defaults: 8089, stubs/songs.tsv)
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStub {

    // Per method: the user's list of song ids that it answers ("" for the songs themselves), then
    // the request's keys that a user or song must match.
    private static final Map<String, String[]> METHODS = Map.of(
            "wsAppCategoryWiseSongListNew", new String[]{"", "categoryId", "appDevId"},
            "wsAppRecommendationList", new String[]{"recommended", "userId", "appDevId"},
            "wsUserRecentHistory", new String[]{"recent", "userId"},
            "wsUserFavouriteList", new String[]{"favourite", "userId", "appDevId"});

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/songs.tsv"));
        System.out.println("web service stand-in on http://localhost:" + port + "/");
    }

    public static void start(int port, Path data) throws IOException {
        // A line "#kind<TAB>column..." names the columns of the lines "kind<TAB>value..." below it.
        Map<String, String[]> columns = new HashMap<>();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data)) {
            String[] cells = line.split("\t");
            if (cells[0].startsWith("#")) {
                columns.put(cells[0].substring(1), cells);
            } else if (!line.isBlank()) {
                Map<String, String> row = new HashMap<>(Map.of("kind", cells[0]));
                for (int i = 1; i < cells.length; i++) {
                    row.put(columns.get(cells[0])[i], cells[i]);
                }
                rows.add(row);
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            // The request is {key:value,...}, values unquoted, quoted or null.
            Map<String, String> request = new HashMap<>();
            String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
            Matcher pair = Pattern.compile("(\\w+):\"?([^,\"}]*)").matcher(query);
            while (pair.find()) {
                request.put(pair.group(1), pair.group(2));
            }
            String answer = answer(METHODS.get(exchange.getRequestURI().getPath().substring(1)), request, rows);
            byte[] body = (answer == null ? "no such method" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String answer(String[] method, Map<String, String> request, List<Map<String, String>> rows) {
        if (method == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean match = row.get("kind").equals(method[0].isEmpty() ? "song" : "user");
            for (int i = 1; i < method.length; i++) {
                match = match && row.get(method[i]).equals(request.get(method[i]));
            }
            if (match && method[0].isEmpty()) {
                result.add(json(row));
            }
            for (String id : match && !method[0].isEmpty() ? row.get(method[0]).split(",") : new String[0]) {
                for (Map<String, String> song : rows) {
                    if (id.equals(song.get("songId"))) {
                        result.add(json(song));
                    }
                }
            }
        }
        return "{\"Result\":[" + String.join(",", result) + "]}";
    }

    private static String json(Map<String, String> song) {
        List<String> fields = new ArrayList<>();
        for (String field : new String[]{"songName", "songId", "ringtonePath", "songPath", "artistName", "picturePath"}) {
            fields.add("\"" + field + "\":\"" + song.get(field).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return "{" + String.join(",", fields) + "}";
    }
}
