package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game server stand-in's lovers: confessions sent, answered (1 accepts), and the couples they make. */
class Lovers {

    private final GameServer server;
    /** Every confession: id, from, to, content, status (0 open, 1 accepted, 2 refused). */
    private final List<Map<String, Object>> expresses = new ArrayList<>();
    /** Each player in a couple, to the other. */
    private final Map<String, String> couples = new HashMap<>();

    Lovers(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("POST", "v1/marriage/express", call -> {
            Users.User to = server.users.get(call.query("toUid"));
            check(!to.id.equals(call.me.id), 2301, "不能向自己表白");
            check(call.query("content") != null && !call.query("content").isEmpty(), 2302, "表白内容不能为空");
            expresses.add(obj("id", String.valueOf(expresses.size() + 1), "from", call.me.id, "to", to.id,
                    "content", call.query("content"), "status", 0));
            return obj();
        });
        server.on("GET", "v1/marriage/marry_list", call -> {
            List<Object> open = new ArrayList<>();
            for (Map<String, Object> express : expresses) {
                if (express.get("to").equals(call.me.id) && express.get("status").equals(0)) open.add(express);
            }
            return obj("list", open);
        });
        server.on("GET", "v1/marriage/get_express", call -> {
            Map<String, Object> express = find(call.query("id"));
            check(express != null && (express.get("to").equals(call.me.id) || express.get("from").equals(call.me.id)), 2303, "表白不存在");
            return express;
        });
        server.on("POST", "v1/marriage/reply", call -> {
            Map<String, Object> express = find(call.query("id"));
            check(express != null && express.get("to").equals(call.me.id), 2303, "表白不存在");
            check(express.get("status").equals(0), 2304, "已经回应过了");
            String from = (String) express.get("from");
            boolean accept = "1".equals(call.query("oper"));
            check(!accept || (!couples.containsKey(from) && !couples.containsKey(call.me.id)), 2305, "对方或你已有CP");
            express.put("status", accept ? 1 : 2);
            if (accept) {
                couples.put(from, call.me.id);
                couples.put(call.me.id, from);
            }
            return null;
        });
        server.on("GET", "v1/marriage/cp_info", call -> {
            server.users.get(call.query("id"));
            String lover = couples.get(call.query("id"));
            return lover == null ? null : obj("uid", lover, "nickname", server.users.get(lover).nickname);
        });
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> express : expresses) if (express.get("id").equals(id)) return express;
        return null;
    }
}
