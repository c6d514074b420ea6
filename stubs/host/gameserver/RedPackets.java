package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.util.List;
import java.util.Map;

/** The game server stand-in's red packets on sale in a live room (paid through the SDK's billing). */
class RedPackets {

    static final List<Map<String, Object>> CATALOGUE = List.of(
            obj("diamonds", 60, "price", 6),
            obj("diamonds", 300, "price", 30),
            obj("diamonds", 980, "price", 98));

    private final GameServer server;

    RedPackets(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("GET", "v1/live/redpacket", call -> {
            String roomNo = call.query("roomNo");
            check(roomNo != null && !roomNo.isEmpty(), 2301, "房间不存在");
            return CATALOGUE;
        });
    }
}
