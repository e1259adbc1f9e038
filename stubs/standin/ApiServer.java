// Stand-in for the app's web API (api.php), which can't be had; the class comment below says what it does.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's web API (api.php), which can't be had: a small HTTP server on 127.0.0.1
 * that reads the one form field "data" (Base64 JSON with salt, sign and method_name), checks the
 * sign against its vendor key and answers {"HD_WALLPAPER": ...} computed from its catalogue
 * (catalogue.json beside this file) and from the users, favourites, ratings, counts, reports and
 * devices it keeps in memory. It serves its own placeholder images: one solid colour each.
 */
public class ApiServer {

    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JSONObject catalogue;
    private final List<JSONObject> wallpapers = new ArrayList<>();
    public final Map<String, JSONObject> users = new HashMap<>();
    public final Map<String, Set<String>> favourites = new HashMap<>();
    public final Map<String, Map<String, Integer>> ratings = new HashMap<>();
    public final List<String> reports = new ArrayList<>();
    public final Set<String> devices = new HashSet<>();

    public ApiServer() throws IOException, JSONException {
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/catalogue.json")), StandardCharsets.UTF_8));
        JSONArray walls = catalogue.optJSONArray("wallpapers");
        for (int i = 0; i < walls.length(); i++) {
            wallpapers.add(walls.optJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api.php", this::api);
        server.createContext("/images/", this::image);
        server.start();
    }

    public String apiUrl() {
        return base() + "/api.php";
    }

    public JSONObject settings() throws JSONException {
        return catalogue.optJSONObject("settings");
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void api(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = "";
        for (String pair : body.split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        String answer;
        try {
            JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
            if (!md5(settings().optString("vendor_key") + request.optString("salt")).equals(request.optString("sign"))) {
                answer = new JSONObject().put("HD_WALLPAPER", status("-1", "Unauthorised access")).toString();
            } else {
                synchronized (this) {
                    answer = new JSONObject().put("HD_WALLPAPER", answer(request)).toString();
                }
            }
        } catch (JSONException | RuntimeException e) {
            answer = "{\"HD_WALLPAPER\":[{\"success\":\"0\",\"MSG\":\"Bad request\"}]}";
        }
        send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(JSONObject r) throws JSONException, IOException {
        String user = r.optString("user_id");
        String type = r.optString("type");
        String colors = r.optString("id");
        int page = Math.max(1, r.optInt("page", 1));
        switch (r.optString("method_name")) {
            case "get_app_details":
                JSONObject details = new JSONObject(settings().toString());
                details.remove("vendor_key");
                return new JSONArray().put(details);
            case "get_home":
                JSONObject home = new JSONObject();
                home.put("featured_wallpaper", walls(filter(type, "", "", w -> w.optBoolean("featured")), user));
                home.put("latest_wallpaper", walls(first(sorted(filter(type, "", "", w -> true), "latest"), PAGE_SIZE), user));
                home.put("popular_wallpaper", walls(first(sorted(filter(type, "", "", w -> true), "views"), PAGE_SIZE), user));
                Set<String> recentIds = new HashSet<>(List.of(colors.split(",")));
                home.put("recent_wallpapers", walls(filter(type, "", "", w -> recentIds.contains(w.optString("id"))), user));
                home.put("wallpaper_category", categories());
                home.put("wallpaper_colors", colours());
                return home;
            case "get_category":
                return categories();
            case "get_latest":
                return page(sorted(filter(type, colors, "", w -> true), "latest"), page, user);
            case "get_wallpaper_most_viewed":
                return page(sorted(filter(type, colors, "", w -> true), "views"), page, user);
            case "get_wallpaper_most_rated":
                return page(sorted(filter(type, colors, "", w -> true), "rate"), page, user);
            case "get_wallpaper":
                return page(sorted(filter(type, colors, r.optString("cat_id"), w -> true), "latest"), page, user);
            case "get_search":
                String query = r.optString("name").toLowerCase();
                return page(filter(type, "", "", w -> w.optString("tags").contains(query)
                        || category(w.optString("cid")).optString("name").toLowerCase().contains(query)), page, user);
            case "get_recent_post":
                Set<String> ids = new HashSet<>(List.of(colors.split(",")));
                return page(filter(type, "", "", w -> ids.contains(w.optString("id"))), page, user);
            case "get_favorite_post":
                Set<String> favs = favourites.getOrDefault(user, new HashSet<>());
                if ("gif".equals(r.optString("post_type"))) {
                    JSONArray gifs = new JSONArray();
                    List<JSONObject> liked = new ArrayList<>();
                    JSONArray all = catalogue.optJSONArray("gifs");
                    for (int i = 0; i < all.length(); i++) {
                        if (favs.contains("gif" + all.optJSONObject(i).optString("id"))) {
                            liked.add(all.optJSONObject(i));
                        }
                    }
                    int from = Math.min((page - 1) * PAGE_SIZE, liked.size());
                    for (JSONObject g : liked.subList(from, Math.min(from + PAGE_SIZE, liked.size()))) {
                        gifs.put(new JSONObject().put("id", g.optString("id")).put("gif_image", base() + "/images/" + g.optString("color") + ".gif?id=" + g.optString("id"))
                                .put("total_views", String.valueOf(g.optInt("views"))).put("total_rate", "0").put("rate_avg", "0")
                                .put("gif_tags", g.optString("tags")).put("is_favorite", true).put("num", String.valueOf(liked.size())));
                    }
                    return gifs;
                }
                return page(filter(type, colors, "", w -> favs.contains(w.optString("id"))), page, user);
            case "get_single_wallpaper":
                JSONObject w = wallpaper(r.optString("post_id"));
                return new JSONArray().put(new JSONObject().put("total_download", String.valueOf(w.optInt("downloads")))
                        .put("resolution", w.optInt("width") + "x" + w.optInt("height")).put("size", size(w)));
            case "favorite_post":
                // The app sends the post to mark in "id".
                String key = ("gif".equals(r.optString("post_type")) ? "gif" : "") + r.optString("id");
                Set<String> own = favourites.computeIfAbsent(user, u -> new HashSet<>());
                boolean added = own.add(key);
                if (!added) {
                    own.remove(key);
                }
                return status(added ? "1" : "0", added ? "Added to favourite" : "Removed from favourite");
            case "wallpaper_rate":
                Map<String, Integer> rates = ratings.computeIfAbsent(r.optString("post_id"), p -> new HashMap<>());
                boolean already = rates.containsKey(r.optString("id"));
                if (!already) {
                    rates.put(r.optString("id"), (int) Float.parseFloat(r.optString("rate")));
                }
                // total_rate carries the wallpaper's new average, the score the app shows.
                JSONArray rated = already ? status("0", "You have already rated") : status("1", "Thanks for rating");
                rated.optJSONObject(0).put("total_rate", average(rates)).put("rate_count", String.valueOf(rates.size()));
                return rated;
            case "get_wallpaper_rate":
                Integer rate = ratings.getOrDefault(r.optString("post_id"), new HashMap<>()).get(r.optString("id"));
                return new JSONArray().put(new JSONObject().put("total_rate", rate == null ? "0" : String.valueOf(rate)));
            case "download_wallpaper":
                JSONObject downloaded = wallpaper(r.optString("post_id"));
                downloaded.put("downloads", downloaded.optInt("downloads") + 1);
                JSONArray counted = status("1", "Downloaded");
                counted.optJSONObject(0).put("total_download", String.valueOf(downloaded.optInt("downloads")))
                        .put("resolution", downloaded.optInt("width") + "x" + downloaded.optInt("height")).put("size", size(downloaded));
                return counted;
            case "user_report":
                reports.add(r.optString("post_id") + ": " + r.optString("report"));
                return status("1", "Report sent");
            case "user_login":
                for (JSONObject u : users.values()) {
                    if (u.optString("email").equals(r.optString("email")) && u.optString("password").equals(r.optString("password"))) {
                        JSONArray ok = status("1", "Login successful");
                        ok.optJSONObject(0).put("user_id", u.optString("user_id")).put("name", u.optString("name"));
                        return ok;
                    }
                }
                return status("0", "Email or password is wrong");
            case "user_register":
                boolean google = "google".equals(type);
                String email = google ? r.optString("id") : r.optString("email");
                String name = google ? r.optString("email") : r.optString("name");
                for (JSONObject u : users.values()) {
                    if (u.optString("email").equals(email)) {
                        if (google) {
                            return signedIn(u, "Login successful");
                        }
                        return status("0", "Email address already used");
                    }
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return status("0", "Invalid email format");
                }
                JSONObject u = new JSONObject().put("user_id", String.valueOf(users.size() + 1)).put("name", name).put("email", email)
                        .put("password", r.optString("password")).put("phone", r.optString("phone")).put("auth_id", google ? r.optString("name") : "");
                users.put(u.optString("user_id"), u);
                return google ? signedIn(u, "Register successful") : status("1", "Register successful");
            case "forgot_pass":
                for (JSONObject known : users.values()) {
                    if (known.optString("email").equals(r.optString("email"))) {
                        return status("1", "Password sent to your email");
                    }
                }
                return status("0", "Email not found");
            case "user_profile":
                JSONObject profile = users.get(user);
                if (profile == null) {
                    // The app reads the four fields from every reply; an unknown user gets them empty.
                    return new JSONArray().put(new JSONObject().put("success", "0").put("user_id", "").put("name", "")
                            .put("email", "").put("phone", ""));
                }
                return new JSONArray().put(new JSONObject().put("success", "1").put("user_id", user).put("name", profile.optString("name"))
                        .put("email", profile.optString("email")).put("phone", profile.optString("phone")));
            case "edit_profile":
                JSONObject edited = users.get(user);
                for (JSONObject other : users.values()) {
                    if (other != edited && other.optString("email").equals(r.optString("email"))) {
                        return status("0", "Email address already used");
                    }
                }
                if (edited == null) {
                    return status("0", "User not found");
                }
                edited.put("name", r.optString("name")).put("email", r.optString("email")).put("phone", r.optString("phone"));
                if (!r.optString("password").isEmpty()) {
                    edited.put("password", r.optString("password"));
                }
                return status("1", "Profile updated");
            case "register_device":
                devices.add(r.optString("push_token"));
                return status("1", "Device registered");
            default:
                return status("0", "Unknown method");
        }
    }

    private JSONArray signedIn(JSONObject u, String message) throws JSONException {
        JSONArray ok = status("1", message);
        ok.optJSONObject(0).put("user_id", u.optString("user_id")).put("name", u.optString("name"))
                .put("auth_id", u.optString("auth_id")).put("email", u.optString("email"));
        return ok;
    }

    private static JSONArray status(String success, String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", success).put("MSG", message));
    }

    private interface Rule {
        boolean test(JSONObject wallpaper);
    }

    /**
     * Wallpapers of the wall type (all when empty), sharing one of the comma-separated colour ids
     * (all when empty), in the category (all when empty), that pass the rule.
     */
    private List<JSONObject> filter(String type, String colorIds, String cid, Rule rule) {
        Set<String> wanted = new HashSet<>();
        for (String c : colorIds.split(",")) {
            if (!c.isEmpty()) {
                wanted.add(c);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : wallpapers) {
            boolean colourMatch = wanted.isEmpty();
            for (String c : w.optString("colors").split(",")) {
                colourMatch |= wanted.contains(c);
            }
            if ((type.isEmpty() || type.equals(w.optString("type"))) && colourMatch
                    && (cid.isEmpty() || cid.equals(w.optString("cid"))) && rule.test(w)) {
                out.add(w);
            }
        }
        return out;
    }

    private List<JSONObject> sorted(List<JSONObject> list, String order) {
        Comparator<JSONObject> byId = Comparator.comparingInt(w -> -Integer.parseInt(w.optString("id")));
        if (order.equals("views")) {
            list.sort(Comparator.<JSONObject>comparingInt(w -> -w.optInt("views")).thenComparing(byId));
        } else if (order.equals("rate")) {
            list.sort(Comparator.<JSONObject>comparingDouble(w -> -Double.parseDouble(average(ratings.getOrDefault(w.optString("id"), new HashMap<>()))))
                    .thenComparing(byId));
        } else {
            list.sort(byId);
        }
        return list;
    }

    private static List<JSONObject> first(List<JSONObject> list, int count) {
        return list.subList(0, Math.min(count, list.size()));
    }

    private JSONArray page(List<JSONObject> list, int page, String user) throws JSONException {
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        JSONArray out = walls(list.subList(from, Math.min(from + PAGE_SIZE, list.size())), user);
        for (int i = 0; i < out.length(); i++) {
            out.optJSONObject(i).put("num", String.valueOf(list.size()));
        }
        return out;
    }

    private JSONArray walls(List<JSONObject> list, String user) throws JSONException {
        JSONArray out = new JSONArray();
        Set<String> favs = favourites.getOrDefault(user, new HashSet<>());
        for (JSONObject w : list) {
            Map<String, Integer> rates = ratings.getOrDefault(w.optString("id"), new HashMap<>());
            String image = base() + "/images/" + w.optString("color") + ".png?w=" + w.optInt("width") / 20 + "&h=" + w.optInt("height") / 20 + "&id=" + w.optString("id");
            out.put(new JSONObject().put("id", w.optString("id")).put("cid", w.optString("cid"))
                    .put("category_name", category(w.optString("cid")).optString("name"))
                    .put("wallpaper_image", image).put("wallpaper_image_thumb", image)
                    .put("total_views", String.valueOf(w.optInt("views"))).put("total_rate", String.valueOf(rates.size()))
                    .put("rate_avg", average(rates)).put("wall_tags", w.optString("tags")).put("wallpaper_type", w.optString("type"))
                    .put("wall_colors", w.optString("colors")).put("is_favorite", favs.contains(w.optString("id"))));
        }
        return out;
    }

    /** The byte count of the image served for the wallpaper, as the app shows a size. */
    private static String size(JSONObject w) throws IOException {
        int bytes = png(w.optInt("width") / 20, w.optInt("height") / 20, Integer.parseInt(w.optString("color"), 16)).length;
        return bytes < 1024 ? bytes + " B" : bytes / 1024 + " KB";
    }

    private JSONObject wallpaper(String id) {
        for (JSONObject w : wallpapers) {
            if (w.optString("id").equals(id)) {
                return w;
            }
        }
        throw new IllegalArgumentException("no wallpaper " + id);
    }

    private JSONObject category(String cid) {
        JSONArray cats = catalogue.optJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.optJSONObject(i).optString("cid").equals(cid)) {
                return cats.optJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no category " + cid);
    }

    private JSONArray categories() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray cats = catalogue.optJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.optJSONObject(i);
            String image = base() + "/images/" + c.optString("color") + ".png?id=c" + c.optString("cid");
            out.put(new JSONObject().put("cid", c.optString("cid")).put("category_name", c.optString("name"))
                    .put("category_image", image).put("category_image_thumb", image)
                    .put("category_total_wall", String.valueOf(filter("", "", c.optString("cid"), w -> true).size())));
        }
        return out;
    }

    private JSONArray colours() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray cols = catalogue.optJSONArray("colors");
        for (int i = 0; i < cols.length(); i++) {
            JSONObject c = cols.optJSONObject(i);
            out.put(new JSONObject().put("color_id", c.optString("id")).put("color_name", c.optString("name"))
                    .put("color_code", c.optString("code")).put("color_image", base() + "/images/" + c.optString("code").substring(1) + ".png?id=k" + c.optString("id")));
        }
        return out;
    }

    private static String average(Map<String, Integer> rates) {
        if (rates.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (int r : rates.values()) {
            sum += r;
        }
        return String.valueOf(Math.round(sum / rates.size() * 10) / 10.0);
    }

    /**
     * /images/RRGGBB.png (or .gif) with optional w and h: one solid colour.
     */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        Map<String, Integer> size = new HashMap<>(Map.of("w", 24, "h", 24));
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=");
            if (size.containsKey(kv[0])) {
                size.put(kv[0], Integer.parseInt(kv[1]));
            }
        }
        if (name.endsWith(".gif")) {
            send(exchange, "image/gif", gif(rgb));
        } else {
            send(exchange, "image/png", png(size.get("w"), size.get("h"), rgb));
        }
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /**
     * A 1x1 GIF of the colour.
     */
    private static byte[] gif(int rgb) {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'};
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
