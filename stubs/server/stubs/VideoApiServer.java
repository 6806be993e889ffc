/*
 * Stand-in for the video API sites named in Constant (a MacCMS-style provide/vod JSON API), which can't be reached
 * here. It serves the videos of videos.json on 127.0.0.1: ac=list&wd= (name contains the word), ac=detail&ids=,
 * ac=detail&t=&pg= (a page of a category) and ac=detail&t=&h= (a category).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoApiServer {

    /**
     * Three videos a page here, while MacCMS pages by its configured limit and also reports
     * pagecount and limit.
     */
    static final int PAGE_SIZE = 3;

    private final JsonArray videos;
    private final HttpServer server;

    private VideoApiServer() throws IOException {
        videos = new Gson().fromJson(new InputStreamReader(
                VideoApiServer.class.getResourceAsStream("/videos.json"), StandardCharsets.UTF_8), JsonArray.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static VideoApiServer start() throws IOException {
        return new VideoApiServer();
    }

    /** The base URL the app appends "?ac=..." to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php/provide/vod/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<JsonObject> found = new ArrayList<>();
        List<String> ids = Arrays.asList(query.getOrDefault("ids", "").split(","));
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            boolean match;
            if (query.containsKey("wd")) {
                match = video.get("vod_name").getAsString().contains(query.get("wd"));
            } else if (query.containsKey("ids")) {
                match = ids.contains(video.get("vod_id").getAsString());
            } else {
                // The h parameter is not read, so a category query returns all of that category's
                // videos; MacCMS keeps only those updated within that many hours.
                match = video.get("type_id").getAsString().equals(query.get("t"));
            }
            if (match) {
                found.add(video);
            }
        }
        int total = found.size();
        int page = 1;
        // Results are paged only when pg is given; without it every match is returned, whereas
        // MacCMS always returns a single page.
        if (query.containsKey("pg")) {
            page = Integer.parseInt(query.get("pg"));
            found = found.subList(Math.min(total, (page - 1) * PAGE_SIZE), Math.min(total, page * PAGE_SIZE));
        }
        JsonArray list = new JsonArray();
        for (JsonObject video : found) {
            if ("list".equals(query.get("ac"))) {
                JsonObject brief = new JsonObject();
                // List answers keep only these three fields, while MacCMS also sends fields such
                // as type_name and vod_remarks.
                for (String key : new String[]{"vod_id", "vod_name", "type_id"}) {
                    brief.add(key, video.get(key));
                }
                list.add(brief);
            } else {
                list.add(video);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("page", page);
        answer.addProperty("total", total);
        answer.add("list", list);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
