package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game server stand-in's ranks, counted from the presents sent (Gifts): a present is worth its
 * price times its count, a free one 1 each. Kinds: 1 wealth (what a player gave) and 2 charm (what
 * a player received) over the whole game; in a voice room 2 contribution (gave there) and 3 charm
 * (received there). Time spans: 0 the last 7 days, 1 the last 30.
 */
class Ranks {

    private static final long DAY = 24L * 3600 * 1000;
    private final GameServer server;

    Ranks(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("GET", "v1/top/{typ}/{ti}", call -> {
            String kind = call.path(0);
            check(kind.equals("1") || kind.equals("2"), 2301, "榜单不存在");
            return rank(kind.equals("1") ? "from" : "to", null, call.path(1));
        });
        server.on("GET", "v1/voice_top/room_user/{type}/{ti}/{roomId}", call -> {
            String kind = call.path(0);
            check(kind.equals("2") || kind.equals("3"), 2301, "榜单不存在");
            return rank(kind.equals("2") ? "from" : "to", call.path(2), call.path(1));
        });
    }

    /** The players on side ("from" or "to") of the presents in room (any when null) within span, best first. */
    private Map<String, Object> rank(String side, String room, String span) {
        long since = System.currentTimeMillis() - (span.equals("1") ? 30 : 7) * DAY;
        Map<String, Long> scores = new LinkedHashMap<>();
        for (Map<String, Object> sent : server.gifts.sent) {
            if ((Long) sent.get("at") < since || (room != null && !room.equals(sent.get("roomNo")))) continue;
            int price = (Integer) Gifts.CATALOGUE.stream().filter(g -> g.get("id").equals(sent.get("giftId"))).findFirst().get().get("price");
            scores.merge((String) sent.get(side), Math.max(1, price) * (long) (Integer) sent.get("count"), Long::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        scores.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            Users.User user = server.users.get(e.getKey());
            list.add(obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar, "sex", user.sex,
                    "level", user.level, "rank", list.size() + 1, "score", e.getValue()));
        });
        return obj("list", list);
    }
}
