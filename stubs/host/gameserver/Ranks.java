package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The game server stand-in's ranks, counted from the presents sent (Gifts): a present is worth its
 * price times its count, a free one 1 each. Kinds: 1 wealth (what a player gave) and 2 charm (what
 * a player received) over the whole game; in voice rooms (one room, or all of them) 2 contribution
 * (gave there) and 3 charm (received there); the voice rooms by what was given in them; the couples
 * (two players who both gave each other presents) by what they gave each other; a player's
 * guardians (who gave them most, all time). Time spans: 0 the last 7 days, 1 the last 30, 2 the
 * current hour (the couple rank: 1 and 2 for the first two). A user rank tells the asking player
 * their own place ("self", rank 0 when not on it).
 */
class Ranks {

    private static final long DAY = 24L * 3600 * 1000;
    private final GameServer server;

    Ranks(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("GET", "v1/top/cp_top/{typ}", call -> couples(since(call.path(0).equals("2") ? "1" : "0")));
        server.on("GET", "v1/top/{typ}/{ti}", call -> {
            String kind = call.path(0);
            check(kind.equals("1") || kind.equals("2"), 2301, "榜单不存在");
            return users(kind.equals("1") ? "from" : "to", inSpan(call.path(1)), call.me);
        });
        server.on("GET", "v1/voice_top/room_user/{type}/{ti}/{roomId}", call -> {
            String kind = call.path(0);
            check(kind.equals("2") || kind.equals("3"), 2301, "榜单不存在");
            String room = call.path(2);
            return users(kind.equals("2") ? "from" : "to", inSpan(call.path(1)).and(p -> room.equals(p.get("roomNo"))), call.me);
        });
        server.on("GET", "v1/voice_top/user/{type}/{ti}", call -> {
            String kind = call.path(0);
            check(kind.equals("2") || kind.equals("3"), 2301, "榜单不存在");
            return users(kind.equals("2") ? "from" : "to", inSpan(call.path(1)).and(Ranks::inRoom), call.me);
        });
        server.on("GET", "v1/voice_top/room/{ti}", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : scores(inSpan(call.path(0)).and(Ranks::inRoom), p -> (String) p.get("roomNo"))) {
                Map<String, Object> listed = server.voiceRooms().stream().filter(r -> e.getKey().equals(r.get("roomId"))).findFirst().orElse(null);
                @SuppressWarnings("unchecked")
                Map<String, Object> owner = listed == null ? null : (Map<String, Object>) listed.get("owner");
                String name = owner == null ? "房间" + e.getKey() : owner.get("nickname") + "的房间";
                list.add(obj("id", e.getKey(), "name", name, "nickname", name, "avatar", owner == null ? "" : owner.get("avatar"),
                        "rank", list.size() + 1, "score", e.getValue(), "value", "热度 " + e.getValue()));
            }
            return obj("list", list);
        });
        server.on("GET", "v1/guardian", call -> {
            String id = server.users.get(call.query("id")).id;
            Map<String, Object> rank = users("from", p -> id.equals(p.get("to")), call.me);
            return obj("list", rank.get("list"), "selfRank", rank.get("self"));
        });
    }

    private Predicate<Map<String, Object>> inSpan(String span) {
        long since = since(span);
        return p -> (Long) p.get("at") >= since;
    }

    private static long since(String span) {
        if (span.equals("2")) return java.time.ZonedDateTime.now().truncatedTo(java.time.temporal.ChronoUnit.HOURS).toInstant().toEpochMilli();
        return System.currentTimeMillis() - (span.equals("1") ? 30 : 7) * DAY;
    }

    private static boolean inRoom(Map<String, Object> present) {
        Object room = present.get("roomNo");
        return room != null && !room.toString().isEmpty();
    }

    private static long worth(Map<String, Object> present) {
        int price = (Integer) Gifts.CATALOGUE.stream().filter(g -> g.get("id").equals(present.get("giftId"))).findFirst().get().get("price");
        return Math.max(1, price) * (long) (Integer) present.get("count");
    }

    /** The worth of the presents that pass, summed by key, best first. */
    private List<Map.Entry<String, Long>> scores(Predicate<Map<String, Object>> which, Function<Map<String, Object>, String> key) {
        Map<String, Long> scores = new LinkedHashMap<>();
        for (Map<String, Object> sent : server.gifts.sent) if (which.test(sent)) scores.merge(key.apply(sent), worth(sent), Long::sum);
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(scores.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return sorted;
    }

    private Map<String, Object> user(String id, int rank, long score) {
        Users.User user = server.users.get(id);
        return obj("id", user.id, "nickname", user.nickname, "name", user.nickname, "avatar", user.avatar, "sex", user.sex,
                "level", user.level, "rank", rank, "score", score);
    }

    /** The players on side ("from" or "to") of the presents that pass, best first, and me's own place. */
    private Map<String, Object> users(String side, Predicate<Map<String, Object>> which, Users.User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> self = user(me.id, 0, 0);
        for (Map.Entry<String, Long> e : scores(which, p -> (String) p.get(side))) {
            list.add(user(e.getKey(), list.size() + 1, e.getValue()));
            if (e.getKey().equals(me.id)) self = list.get(list.size() - 1);
        }
        return obj("list", list, "self", self);
    }

    /** Pairs who both gave each other presents since then, by what passed between them. */
    private Map<String, Object> couples(long since) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : scores(p -> (Long) p.get("at") >= since, Ranks::pair)) {
            String[] two = e.getKey().split(" ");
            boolean both = server.gifts.sent.stream().anyMatch(p -> (Long) p.get("at") >= since && two[0].equals(p.get("from")) && two[1].equals(p.get("to")))
                    && server.gifts.sent.stream().anyMatch(p -> (Long) p.get("at") >= since && two[1].equals(p.get("from")) && two[0].equals(p.get("to")));
            if (both) list.add(obj("rank", list.size() + 1, "score", e.getValue(), "one", user(two[0], 0, 0), "other", user(two[1], 0, 0)));
        }
        return obj("list", list);
    }

    /** The two players of a present, in a fixed order. */
    private static String pair(Map<String, Object> present) {
        String from = (String) present.get("from");
        String to = (String) present.get("to");
        return from.compareTo(to) < 0 ? from + " " + to : to + " " + from;
    }
}
