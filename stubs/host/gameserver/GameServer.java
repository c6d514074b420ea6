package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's server (the HTTP part that ApiService calls): a plain server on
 * loopback that keeps what the app sends in memory and answers from it, in the server's envelope
 * {code, message, data} (code 0 is success; any other code is the server refusing, with its
 * reason). It is not the game's server rebuilt: it answers the calls the app's screens make.
 * Every call but the sign-in needs the session token (header "token") that the sign-in gave.
 * It also plays the object storage that uploads go to (Storage, under /oss/).
 */
public class GameServer implements Closeable {

    /** A refusal: reaches the app as a Result with this code and message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path values, query and form fields, JSON body and the signed-in user. */
    public static class Call {
        final List<String> path = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        JsonElement body;
        Users.User me;

        String path(int i) {
            return path.get(i);
        }

        String query(String name) {
            return query.get(name);
        }

        int query(String name, int otherwise) {
            String value = query.get(name);
            return value == null ? otherwise : Integer.parseInt(value);
        }

        JsonObject body() {
            return body.getAsJsonObject();
        }

        String text(String name) {
            JsonElement value = body().get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    interface Handler {
        Object answer(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[^}]+}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    static final Gson GSON = new Gson();

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Users users = new Users(this);
    final Families families = new Families(this);
    final Songs songs = new Songs(this);
    final Home home = new Home(this);
    final Gifts gifts = new Gifts(this);
    final Lobby lobby = new Lobby(this);
    final Ranks ranks = new Ranks(this);
    final RedPackets redPackets = new RedPackets(this);
    final Lovers lovers = new Lovers(this);
    private final Storage storage = new Storage();

    /** Starts the stand-in on 127.0.0.1:port; close() stops it. */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    private GameServer(int port) throws IOException {
        users.register();
        families.register();
        songs.register();
        home.register();
        gifts.register();
        lobby.register();
        ranks.register();
        redPackets.register();
        lovers.register();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/oss/", storage::serve);
        http.start();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** The player a session token belongs to (null if none): for the room socket's sign-in. */
    public String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** A player as the room socket shows it (null if no such player). */
    public com.zenmelin.wolf.common.protocol.Live.User liveUser(String userId) {
        Users.User user = users.find(userId);
        return user == null ? null : com.zenmelin.wolf.common.protocol.Live.User.newBuilder()
                .setUserId(user.id).setNickName(user.nickname).setAvatar(user.avatar).setSex(user.sex).build();
    }

    /** The code the stand-in's SMS last sent to a number and not yet used (null if none). */
    public String smsCode(String mobile) {
        return users.smsCode(mobile);
    }

    /** The complaints about players received, and the presents sent, in order. */
    public List<Map<String, Object>> reports() {
        return users.reports;
    }

    /** The players' feedback received, in order. */
    public List<Map<String, Object>> feedbacks() {
        return users.feedback;
    }

    public List<Map<String, Object>> presentsSent() {
        return gifts.sent;
    }

    /** The voice rooms open now, as the room list gives them: the room socket keeps it. */
    public List<Map<String, Object>> voiceRooms() {
        return home.voiceRooms;
    }

    /** Adds a call that needs the sign-in; path as in ApiService, e.g. "v1/clan/{clanId}". */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, "/" + path, false, handler));
    }

    void onOpen(String method, String path, Handler handler) {
        routes.add(new Route(method, "/" + path, true, handler));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String target = exchange.getRequestURI().getRawPath();
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(target);
            if (!route.method.equals(method) || !matcher.matches()) continue;
            Call call = new Call();
            for (int i = 1; i <= matcher.groupCount(); i++) call.path.add(decode(matcher.group(i)));
            fields(exchange.getRequestURI().getRawQuery(), call.query);
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) fields(body, call.query);
            else if (!body.isEmpty()) call.body = new JsonParser().parse(body);
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                call.me = users.find(sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("token"))));
                if (call.me == null && !route.open) throw new Fail(401, "请先登录");
                reply.put("data", route.handler.answer(call));
                reply.put("code", 0);
                reply.put("message", "ok");
            } catch (Fail fail) {
                reply.put("code", fail.code);
                reply.put("message", fail.getMessage());
            }
            send(exchange, 200, GSON.toJson(reply));
            return;
        }
        send(exchange, 404, "{}");
    }

    private static void fields(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object from name/value pairs. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** One page of a list as CursorResult: next is the index of the page after, null on the last. */
    static Map<String, Object> page(List<?> all, String next, int count) {
        int from = next == null ? 0 : Integer.parseInt(next);
        int to = Math.min(all.size(), from + count);
        return obj("next", to < all.size() ? String.valueOf(to) : null, "list", all.subList(Math.min(from, to), to), "count", all.size());
    }

    static void check(boolean ok, int code, String message) {
        if (!ok) throw new Fail(code, message);
    }
}
