package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game server stand-in's lobby calls: the match zone, the room config (levels and lock
 * hours), the new player's gift, the daily rewards and the mail box.
 */
class Lobby {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final String[] DAILY = {"金币", "金币", "钻石", "金币", "玫瑰", "钻石", "戒指"};
    private static final int[] DAILY_COUNT = {100, 200, 10, 300, 1, 20, 1};

    private final GameServer server;
    private final Map<String, Integer> zones = new HashMap<>();
    private final Set<String> giftGiven = new HashSet<>();
    /** The day each player first looked at the daily rewards. */
    private final Map<String, Long> firstDay = new HashMap<>();

    Lobby(GameServer server) {
        this.server = server;
    }

    void register() {
        // 1 the normal zone, 2 the youth zone.
        server.on("PUT", "v1/users/zone", call -> {
            int zone = call.body().get("zone").getAsInt();
            check(zone == 1 || zone == 2, 1001, "分区不存在");
            zones.put(call.me.id, zone);
            return obj("zone", zone);
        });
        server.on("GET", "v1/rooms", call -> obj("rooms", rooms()));
        // The gift comes once, with the first entry.
        server.on("GET", "v2/activity/newUser/reward", call -> {
            int count = giftGiven.add(call.me.id) ? 100 : 0;
            call.me.coin += count;
            return obj("gift", obj("count", count));
        });
        // Day n of the rewards is the n-th day since the first look (at most 7); the days before were taken.
        server.on("GET", "v1/loginActivity", call -> {
            long first = firstDay.computeIfAbsent(call.me.id, id -> System.currentTimeMillis() / DAY_MS);
            int today = (int) Math.min(7, System.currentTimeMillis() / DAY_MS - first + 1);
            List<Object> rewards = new ArrayList<>();
            for (int day = 1; day <= 7; day++) {
                rewards.add(obj("day", day, "name", DAILY[day - 1], "count", DAILY_COUNT[day - 1], "received", day < today));
            }
            return obj("today", today, "rewards", rewards);
        });
        // Nothing sends mail here, so the box is empty.
        server.on("GET", "v1/mail/pull", call -> obj("mails", List.of()));
    }

    /** The kinds of room; the midnight werewolf room is locked outside 22:00-02:00. */
    private static List<Object> rooms() {
        int hour = LocalTime.now().getHour();
        boolean night = hour >= 22 || hour < 2;
        List<Object> rooms = new ArrayList<>();
        rooms.add(room(1, 1, 1, "狼人杀 6人局", 0, 0, false, ""));
        rooms.add(room(2, 1, 2, "狼人杀 12人局", 5, 0, false, ""));
        rooms.add(room(3, 1, 3, "狼人杀 午夜场", 0, 0, !night, "22:00-02:00"));
        rooms.add(room(4, 5, 0, "你画我猜", 0, 0, false, ""));
        rooms.add(room(5, 6, 0, "犯罪现场", 0, 0, false, ""));
        rooms.add(room(6, 12, 0, "沉默狼人", 0, 0, false, ""));
        rooms.add(room(7, 8, 6, "语音房", 0, 0, false, ""));
        return rooms;
    }

    private static Map<String, Object> room(int id, int gameType, int subType, String name, int minLevel, int maxLevel,
                                            boolean locked, String openTime) {
        return obj("id", id, "gameType", gameType, "subType", subType, "name", name, "minLevel", minLevel,
                "maxLevel", maxLevel, "locked", locked, "openTime", openTime);
    }
}
