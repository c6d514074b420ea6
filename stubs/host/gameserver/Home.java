package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game server stand-in's home calls: voice rooms, banners, posts, the lucky wheel and the backpack. */
class Home {

    /** The wheel's slices: item id, name, count. Ids 10001 and 10002 are diamonds and coins. */
    private static final String[][] WHEEL = {
            {"10001", "钻石", "10"}, {"10002", "金币", "100"}, {"20001", "玫瑰", "1"}, {"10002", "金币", "500"},
            {"20002", "棒棒糖", "3"}, {"10001", "钻石", "50"}, {"20003", "戒指", "1"}, {"10002", "金币", "50"}};

    /** A draw after a player's first (free) one costs this many diamonds. */
    private static final int DRAW_PRICE = 100;
    /** The players who have had their free draw. */
    private final Set<String> freeDrawn = new HashSet<>();
    private final GameServer server;
    /** The voice rooms open now, as the room list gives them (the room socket adds them). */
    final List<Map<String, Object>> voiceRooms = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    /** Backpack items (name, image) of each player. */
    private final Map<String, List<Map<String, Object>>> backpacks = new HashMap<>();
    private final Random random = new Random();

    Home(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("GET", "v2/voice/room_list", call -> obj("rooms", voiceRooms));
        server.on("GET", "v1/banners", call -> {
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> banner : banners) if (call.query("type").equals(banner.get("type"))) shown.add(banner);
            return obj("banners", shown);
        });
        server.on("POST", "v1/social/post", call -> {
            posts.add(obj("id", String.valueOf(posts.size() + 1), "uid", call.me.id, "post", call.body));
            return obj("id", String.valueOf(posts.size()));
        });
        server.on("GET", "v1/social/post/count", call -> {
            int count = 0;
            for (Map<String, Object> post : posts) if (post.get("uid").equals(call.query("targetUid"))) count++;
            return count;
        });
        server.on("GET", "v1/gacha/config", call -> {
            List<Object> items = new ArrayList<>();
            for (String[] slice : WHEEL) items.add(obj("name", slice[1], "icon", "", "count", Integer.parseInt(slice[2])));
            return obj("price", obj("label", freeDrawn.contains(call.me.id) ? String.valueOf(DRAW_PRICE) : "免费", "type", 1), "items", items);
        });
        server.on("POST", "v1/gacha", call -> {
            if (!freeDrawn.add(call.me.id)) {
                check(call.me.diamond >= DRAW_PRICE, 2401, "钻石不足");
                call.me.diamond -= DRAW_PRICE;
            }
            int index = random.nextInt(WHEEL.length);
            String[] slice = WHEEL[index];
            int count = Integer.parseInt(slice[2]);
            if (slice[0].equals("10001")) call.me.diamond += count;
            else if (slice[0].equals("10002")) call.me.coin += count;
            else for (int i = 0; i < count; i++) backpackOf(call.me.id).add(obj("name", slice[1], "image", ""));
            return obj("index", index, "rewards", List.of(obj("id", slice[0], "count", count)));
        });
        server.on("GET", "v1/bagpack", call -> obj("data", obj("items", backpackOf(call.me.id))));
    }

    private List<Map<String, Object>> backpackOf(String uid) {
        return backpacks.computeIfAbsent(uid, k -> new ArrayList<>());
    }
}
