/*
 * Stand-in for the app's server, which can't be had here: the endpoints the app calls, on the
 * JDK alone, over the data in data.tsv (loaded at start, changed in memory by the updates).
 * Run from the project's folder:  java stubs/server/ApiServer.java [port]
 * It listens on 127.0.0.1 at the port (8080 unless given) and path (/api/) of the url_api string.
 */

import com.sun.net.httpserver.HttpExchange;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {

    static final int PAGE_SIZE = 10;
    static final Path DIR = Path.of("stubs", "server");

    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final byte[] picture;

    ApiServer() throws IOException {
        List<String> columns = List.of();
        for (String line : Files.readAllLines(DIR.resolve("data.tsv"))) {
            String[] cells = line.split("\t");
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            } else if (line.startsWith("@")) {
                columns = List.of(cells);
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            if (cells[0].equals("electrician") || cells[0].equals("hocustomer")) {
                row.putAll(Map.of("intrested", "", "giftintrested", "", "couponReceived", "",
                        "couponCountReceived", "0", "giftstatus", "0", "contacted", "", "profilePic", ""));
            }
            for (int i = 1; i < cells.length; i++) {
                row.put(columns.get(i), cells[i]);
            }
            if (row.containsKey("fname")) {
                row.put("name", row.get("fname"));
            }
            tables.computeIfAbsent(cells[0], k -> new ArrayList<>()).add(row);
        }
        picture = Files.readAllBytes(DIR.resolve("profile.png"));
    }

    List<Map<String, String>> table(String name) {
        return tables.getOrDefault(name, List.of());
    }

    String officeOfIso(String iso) {
        return table("iso").stream().filter(r -> r.get("id").equals(iso))
                .map(r -> r.get("localOffice")).findFirst().orElse("");
    }

    static String giftname(Map<String, String> gift) {
        return gift.get("name") + " (" + gift.get("labels") + ")";
    }

    /** The page from "offset" of the rows that match the search text and the given filter. */
    static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> form,
                                          Predicate<Map<String, String>> filter) {
        String text = form.getOrDefault("name_mobile", "").toLowerCase();
        int offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        return rows.stream().filter(filter)
                .filter(r -> r.get("name").toLowerCase().contains(text) || r.get("mobile").contains(text))
                .skip(offset).limit(PAGE_SIZE).collect(Collectors.toList());
    }

    /** Stores the sent values under the keys the lists give back; "to" maps a key sent to one kept. */
    Map<String, String> update(String table, Map<String, String> form, String... to) {
        Map<String, String> row = table(table).stream().filter(r -> r.get("id").equals(form.get("id")))
                .findFirst().orElse(null);
        if (row == null) {
            return Map.of("response", "No record with id " + form.get("id"));
        }
        for (int i = 0; i < to.length; i += 2) {
            row.put(to[i + 1], form.getOrDefault(to[i], ""));
        }
        return Map.of("response", "Gift status updated for " + row.get("name"));
    }

    Object answer(String name, Map<String, String> form, boolean post) {
        switch (name) {
            case "getGiftList":
                if (!post) {
                    Set<Map<String, String>> all = new LinkedHashSet<>();
                    table("gift").forEach(g -> all.add(Map.of("name", g.get("name"), "labels", g.get("labels"))));
                    return all;
                }
                return table("gift").stream().filter(g -> g.get("office").equals(form.get("localOffice")))
                        .map(g -> Map.of("giftname", giftname(g), "name", g.get("name"), "labels", g.get("labels")))
                        .collect(Collectors.toList());
            case "getGiftStatus": {
                String branch = form.getOrDefault("branch", "");
                List<Map<String, String>> records = new ArrayList<>(table("hocustomer").stream()
                        .filter(r -> r.get("office").equals(branch)).collect(Collectors.toList()));
                table("electrician").stream().filter(r -> officeOfIso(r.get("iso_id")).equals(branch))
                        .forEach(records::add);
                return table("gift").stream().filter(g -> g.get("office").equals(branch)).map(g -> {
                    long given = records.stream().filter(r -> r.get("giftintrested").equals(giftname(g))).count();
                    return Map.of("giftname", giftname(g), "giftcount", g.get("stock"),
                            "remainingCount", Integer.parseInt(g.get("stock")) - given, "office_name", branch);
                }).collect(Collectors.toList());
            }
            case "isoWiseAllElectricianList":
            case "searchElectrician":
                return page(table("electrician"), form, r -> r.get("iso_id").equals(form.get("iso_id")));
            case "searchHoElectrician":
                return page(table("hocustomer"), form, form.containsKey("localOffice")
                        ? r -> r.get("office").equals(form.get("localOffice"))
                        : r -> r.get("iso_id").equals(form.get("iso_id")));
            case "updateElectricianGiftStatus":
                return update("electrician", form, "giftname", "giftintrested", "giftstatus", "giftstatus",
                        "couponReceived", "couponReceived", "couponCountReceived", "couponCountReceived");
            case "updateHoElectricianContactedStatus":
                return update("hocustomer", form, "giftintrested", "intrested", "giftSelected", "giftintrested",
                        "couponReceived", "couponReceived", "couponCountReceived", "couponCountReceived",
                        "giftStatus", "giftstatus");
            case "updateHoElectricianGiftStatus":
                return update("hocustomer", form, "giftselected", "giftintrested", "giftStatus", "giftstatus",
                        "intrested", "intrested", "contacted", "contacted");
            default:
                return null;
        }
    }

    static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        } else if (value instanceof Iterable) {
            List<String> items = new ArrayList<>();
            ((Iterable<?>) value).forEach(v -> items.add(json(v)));
            return "[" + String.join(",", items) + "]";
        } else if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return s.append('"').toString();
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        boolean post = exchange.getRequestMethod().equals("POST");
        byte[] body;
        int code = 200;
        String type = "application/json";
        if (name.startsWith("profileImage/")) {
            String file = name.substring("profileImage/".length());
            boolean known = table("electrician").stream().anyMatch(r -> r.get("profilePic").equals(file));
            body = known ? picture : new byte[0];
            code = known ? 200 : 404;
            type = "image/png";
        } else {
            Map<String, String> form = form(post
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery());
            Object answer = answer(name, form, post);
            System.out.println(exchange.getRequestMethod() + " " + name + " " + form);
            code = answer == null ? 404 : 200;
            body = json(answer == null ? Map.of("response", "No endpoint " + name) : answer)
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", api::handle);
        server.start();
        System.out.println("Server stand-in at http://127.0.0.1:" + port + "/api/");
    }
}
