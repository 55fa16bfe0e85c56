/*
 * A stand-in for the app's web service, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the four methods the app calls, GET /<method>?request=...,
 * from the songs and users in a data file (stubs/songs.tsv). It is not the real service.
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

public class WebServiceStub {

    private static final String[] ANSWER_FIELDS = {"songName", "songId", "ringtonePath", "songPath", "artistName", "picturePath"};

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, Path.of(args.length > 1 ? args[1] : "stubs/songs.tsv"));
        System.out.println("web service stand-in listening on http://localhost:" + (args.length > 0 ? args[0] : "8089") + "/");
    }

    /**
     * Reads the data file and serves it on localhost at the port.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        // A line "#kind<TAB>column..." names the columns of the lines "kind<TAB>value..." after it.
        Map<String, String[]> columns = new HashMap<>();
        Map<String, List<Map<String, String>>> rows = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            String[] cells = line.split("\t");
            if (line.isBlank()) {
                continue;
            } else if (cells[0].startsWith("#")) {
                columns.put(cells[0].substring(1), cells);
                continue;
            }
            Map<String, String> row = new HashMap<>();
            for (int i = 1; i < cells.length; i++) {
                row.put(columns.get(cells[0])[i], cells[i]);
            }
            rows.computeIfAbsent(cells[0], kind -> new ArrayList<>()).add(row);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> request = new HashMap<>();
            for (String pair : (query == null ? "" : query).split("&")) {
                if (pair.startsWith("request=")) {
                    request = parseRequest(URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8));
                }
            }
            String answer = answer(exchange.getRequestURI().getPath().substring(1), request,
                    rows.getOrDefault("song", List.of()), rows.getOrDefault("user", List.of()));
            byte[] body = (answer == null ? "no such method" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Reads a request such as {categoryId:1,bitRate:null,appDevId:"25"}: keys unquoted, values
     * unquoted or quoted.
     */
    static Map<String, String> parseRequest(String request) {
        Map<String, String> values = new HashMap<>();
        for (String pair : request.replaceAll("^\\s*\\{|}\\s*$", "").split(",")) {
            String[] keyValue = pair.split(":", 2);
            if (keyValue.length == 2) {
                values.put(keyValue[0].trim(), keyValue[1].trim().replaceAll("^\"|\"$", ""));
            }
        }
        return values;
    }

    /**
     * The answer {"Result":[song, ...]} of a method, or null for a method it doesn't know.
     */
    static String answer(String method, Map<String, String> request, List<Map<String, String>> songs,
                         List<Map<String, String>> users) {
        List<Map<String, String>> result;
        switch (method) {
            case "wsAppCategoryWiseSongListNew":
                result = matching(songs, request, "categoryId", "appDevId");
                break;
            case "wsAppRecommendationList":
                result = songsOf(matching(users, request, "userId", "appDevId"), "recommended", songs);
                break;
            case "wsUserRecentHistory":
                result = songsOf(matching(users, request, "userId"), "recent", songs);
                break;
            case "wsUserFavouriteList":
                result = songsOf(matching(users, request, "userId", "appDevId"), "favourite", songs);
                break;
            default:
                return null;
        }
        StringBuilder json = new StringBuilder("{\"Result\":[");
        for (Map<String, String> song : result) {
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            for (String field : ANSWER_FIELDS) {
                json.append(field.equals(ANSWER_FIELDS[0]) ? "" : ",").append('"').append(field).append("\":\"")
                        .append(song.get(field).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * The rows whose values under the keys are those of the request.
     */
    private static List<Map<String, String>> matching(List<Map<String, String>> rows, Map<String, String> request,
                                                      String... keys) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean all = true;
            for (String key : keys) {
                all &= row.get(key).equals(request.get(key));
            }
            if (all) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * The songs, in order, whose ids a user's list (comma-separated ids) holds.
     */
    private static List<Map<String, String>> songsOf(List<Map<String, String>> users, String list,
                                                     List<Map<String, String>> songs) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> user : users) {
            for (String id : user.get(list).split(",")) {
                found.addAll(matching(songs, Map.of("songId", id), "songId"));
            }
        }
        return found;
    }
}
