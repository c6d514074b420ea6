package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The game server stand-in's presents: the catalogue and sending one, paid in diamonds. */
class Gifts {

    static final List<Map<String, Object>> CATALOGUE = List.of(
            obj("id", 1, "name", "鲜花", "icon", "gift_flower", "price", 0),
            obj("id", 2, "name", "跑车", "icon", "gift_car", "price", 520));

    private final GameServer server;
    /** Every present sent, in order: from, to, gift id, count, room (null outside rooms), when (ms). */
    final List<Map<String, Object>> sent = new ArrayList<>();

    Gifts(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("GET", "v1/meta/gift", call -> CATALOGUE);
        server.on("POST", "v1/gift", call -> {
            Users.User to = server.users.get(call.text("uid"));
            check(!to.id.equals(call.me.id), 2201, "不能给自己送礼");
            int giftId = call.body().get("giftId").getAsInt();
            int count = Math.max(1, call.body().get("count").getAsInt());
            Map<String, Object> gift = CATALOGUE.stream().filter(g -> g.get("id").equals(giftId)).findFirst().orElse(null);
            check(gift != null, 2202, "礼物不存在");
            long cost = ((Integer) gift.get("price")) * (long) count;
            check(call.me.diamond >= cost, 2203, "钻石不足");
            call.me.diamond -= cost;
            sent.add(obj("from", call.me.id, "to", to.id, "giftId", giftId, "count", count,
                    "roomNo", call.text("roomNo"), "at", System.currentTimeMillis()));
            return obj("diamond", call.me.diamond);
        });
    }
}
