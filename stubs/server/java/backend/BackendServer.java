/*
 * A stand-in for the app's backend, which can't be had. It serves the same /app/ calls the app makes on
 * checkin.example, api.example and attendance.example (a hosts file points those names here), keeps
 * users from a JSON data file, issues and checks tokens, and keeps punches, avatars, face photos and
 * sent verification codes in memory. Every answer is computed from that state. A sent verification
 * code is printed on the console in place of an SMS.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** One user as kept in users.json. */
    static final class User {
        String code, password, name, depName, telnumber;
        JsonArray location;
    }

    /** One answer: HTTP status, content type (null for none) and body. */
    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> WITH_ARG = Set.of("verification", "doCard", "getCardTime");
    private static final Set<String> NO_ARG = Set.of("login", "loginMobile", "updatePhone", "updatePassword",
            "getHheadImage", "headImage", "addImg");
    private static final Pattern PART_NAME = Pattern.compile("(?i)^content-disposition:.*?[;\\s]name=\"([^\"]*)\"");

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();      // work code -> token
    private static final Map<String, List<Long>> punches = new HashMap<>(); // work code -> epoch seconds
    private static final Map<String, byte[]> avatars = new HashMap<>();
    private static final Map<String, byte[]> faces = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();      // phone -> last sent code

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private BackendServer() {}

    public static void main(String[] a) {
        start();
        System.out.println("[backend] listening on http://127.0.0.1:" + http.getAddress().getPort()
                + " and https://127.0.0.1:" + https.getAddress().getPort());
    }

    /** Starts both servers and resets all state; does nothing if already running. */
    public static synchronized void start() {
        if (http != null) return;
        reset();
        try {
            pool = Executors.newCachedThreadPool();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.http.port", 80)), 0);
            http.createContext("/", BackendServer::handle);
            http.setExecutor(pool);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", BackendServer::handle);
            https.setExecutor(pool);
            http.start();
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend: cannot start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/keystore.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Reloads the users file and clears tokens, punches, avatars, face photos and sent codes. */
    public static synchronized void reset() {
        String file = System.getProperty("backend.users", "stubs/server/users.json");
        List<User> list;
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            list = GSON.fromJson(json, new TypeToken<List<User>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + file + ": " + e, e);
        }
        users.clear();
        for (User u : list) users.put(u.code, u);
        tokens.clear();
        punches.clear();
        avatars.clear();
        faces.clear();
        codes.clear();
    }

    // ---- test accessors ----

    public static synchronized String sentCode(String phone) { return codes.get(phone); }

    public static synchronized List<Long> punches(String workCode) {
        return new ArrayList<>(punches.getOrDefault(workCode, Collections.emptyList()));
    }

    public static synchronized byte[] facePhoto(String workCode) { return faces.get(workCode); }

    public static synchronized byte[] avatar(String workCode) { return avatars.get(workCode); }

    public static synchronized String token(String workCode) { return tokens.get(workCode); }

    public static synchronized void expireTokens() { tokens.clear(); }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Reply r = route(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("token"), ctype == null ? "" : ctype, body);
            if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static synchronized Reply route(String path, String query, String headerToken, String ctype, byte[] body) {
        if (!path.startsWith("/app/")) return notFound();
        String rest = path.substring(5);
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        String arg = slash < 0 ? null : rest.substring(slash + 1);

        switch (name) {
            case "health.html": return page("Health", "Health news for staff.");
            case "orderMeal.html": return page("Order a meal", "Order your meal from the staff canteen.");
            case "shequ.html": return page("Community", "News and notices from the community.");
            default: break;
        }
        if (WITH_ARG.contains(name) ? arg == null || arg.isEmpty() : !NO_ARG.contains(name) || arg != null) {
            return notFound();
        }

        Map<String, String> p = form(query);
        boolean multipart = ctype.startsWith("multipart/form-data");
        String text = multipart ? "" : new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException e) {
                return json(400, "the request body is not valid JSON", null);
            }
        } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(form(text));
        }

        if (name.equals("login")) return login(p.get("code"), p.get("password"));

        String token = headerToken != null && !headerToken.isEmpty() ? headerToken : p.get("token");
        User u = null;
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(token)) u = users.get(e.getKey());
        }
        if (u == null) return json(5001, "the token is missing or has expired, please log in again", null);

        switch (name) {
            case "verification": {
                if (!arg.matches("1\\d{10}")) return json(400, "the phone number is not valid", null);
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                codes.put(arg, code);
                System.out.println("[backend] verification code for " + arg + ": " + code);
                return json(200, "the verification code has been sent", null);
            }
            case "loginMobile":
            case "updatePhone": {
                String phone = p.get(name.equals("loginMobile") ? "telnumber" : "newTelnumber");
                String code = p.get("verificationCode");
                if (phone == null || code == null || !code.equals(codes.get(phone))) {
                    return json(400, "the verification code is wrong", null);
                }
                codes.remove(phone);
                u.telnumber = phone;
                return json(200, "the phone number has been set", null);
            }
            case "updatePassword": {
                String oldPw = p.get("oldPassword"), newPw = p.get("newPassword");
                if (oldPw == null || !oldPw.equals(u.password)) return json(400, "the old password is wrong", null);
                if (newPw == null || newPw.isEmpty()) return json(400, "the new password is empty", null);
                u.password = newPw;
                tokens.remove(u.code);
                return json(200, "the password has been changed, please log in again", null);
            }
            case "doCard":
            case "getCardTime": {
                long s;
                try {
                    s = Long.parseLong(arg);
                } catch (NumberFormatException e) {
                    return json(400, "the time is not valid", null);
                }
                List<Long> mine = punches.computeIfAbsent(u.code, k -> new ArrayList<>());
                if (name.equals("doCard")) {
                    mine.add(s);
                    return json(200, "clocked in", null);
                }
                LocalDate day = day(s);
                JsonArray data = new JsonArray();
                mine.stream().filter(t -> day(t).equals(day)).sorted().forEach(t -> data.add(String.valueOf(t)));
                return json(200, "ok", data);
            }
            case "getHheadImage": {
                byte[] img = avatars.get(u.code);
                if (img == null) return notFound();
                return new Reply(200, isPng(img) ? "image/png" : "image/jpeg", img);
            }
            default: { // headImage, addImg
                if (!multipart) return json(400, "a multipart/form-data body is required", null);
                byte[] file = multipart(ctype, body).get("file");
                if (file == null || file.length == 0) return json(400, "the file is missing", null);
                (name.equals("headImage") ? avatars : faces).put(u.code, file);
                return json(200, name.equals("headImage") ? "the avatar has been changed" : "the photo has been received", null);
            }
        }
    }

    private static Reply login(String code, String password) {
        if (code == null || code.isEmpty() || password == null || password.isEmpty()) {
            return json(400, "the work code and password are required", null);
        }
        User u = users.get(code);
        if (u == null) return json(400, "there is no user with this work code", null);
        if (!u.password.equals(password)) return json(400, "the password is wrong", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.code, token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("name", u.name);
        data.addProperty("code", u.code);
        data.addProperty("depName", u.depName);
        data.addProperty("telnumber", u.telnumber == null ? "" : u.telnumber);
        data.add("location", u.location == null ? new JsonArray() : u.location.deepCopy());
        return json(200, "logged in", data);
    }

    private static LocalDate day(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean isPng(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static Reply json(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(String title, String line) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + line + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() { return new Reply(404, null, new byte[0]); }

    /** Parses a query string or a form-urlencoded body. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Parses a multipart/form-data body into its parts by name. */
    private static Map<String, byte[]> multipart(String ctype, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = ctype.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = ctype.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the round trip.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = chunk.substring(0, split);
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            for (String line : head.split("\r\n")) {
                Matcher m = PART_NAME.matcher(line);
                if (m.find()) parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
