package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The game server stand-in's families: create, list, detail, members, join requests, roles. */
class Families {

    static final int OWNER = 1;
    static final int ELDER = 2;
    static final int MEMBER = 3;
    private static final int MEMBER_LIMIT = 50;

    private static class Family {
        String id;
        String name;
        String avatar;
        String desc = "";
        String notice = "";
        String ownerUid;
        /** Member id to role, in the order they joined. */
        final Map<String, Integer> roles = new LinkedHashMap<>();
    }

    private final GameServer server;
    private final Map<String, Family> byId = new LinkedHashMap<>();
    /** Join requests by id: the family and the applicant. */
    private final Map<Integer, String[]> requests = new HashMap<>();
    private int lastId = 1000;

    Families(GameServer server) {
        this.server = server;
    }

    void register() {
        // The price of founding one: free here.
        server.on("GET", "v1/currency", call -> obj(call.query("biz"), obj("amount", 0, "currencyType", 1)));
        server.on("POST", "v1/clan", call -> {
            String name = call.text("name");
            check(call.me.familyId == null, 3001, "你已经加入了家族");
            check(name != null && !name.trim().isEmpty(), 3002, "请输入家族名称");
            for (Family other : byId.values()) check(!other.name.equals(name), 3003, "家族名称已存在");
            Family family = new Family();
            family.id = String.valueOf(++lastId);
            family.name = name;
            family.avatar = call.text("clanAvatar");
            family.ownerUid = call.me.id;
            byId.put(family.id, family);
            join(family, call.me, OWNER);
            return summary(family, call.me);
        });
        // The families with the most members first; num says how many.
        server.on("GET", "v1/clan", call -> {
            List<Family> all = new ArrayList<>(byId.values());
            all.sort((a, b) -> b.roles.size() - a.roles.size());
            List<Object> list = new ArrayList<>();
            for (Family family : all.subList(0, Math.min(all.size(), call.query("num", all.size())))) list.add(summary(family, call.me));
            return list;
        });
        server.on("GET", "v1/clan/{clanId}", call -> {
            Family family = get(call.path(0));
            return obj("id", family.id, "name", family.name, "avatar", family.avatar, "memberCount", family.roles.size(),
                    "memberLimit", MEMBER_LIMIT, "desc", family.desc, "notice", family.notice, "ownerUid", family.ownerUid,
                    "role", family.roles.get(call.me.id));
        });
        server.on("GET", "v1/clan/{clanId}/member", call -> {
            List<Object> members = new ArrayList<>();
            for (String uid : get(call.path(0)).roles.keySet()) {
                Users.User user = server.users.get(uid);
                members.add(obj("uid", user.id, "nickname", user.nickname, "avatar", user.avatar));
            }
            return members;
        });
        server.on("GET", "v1/clan/base/{targetUid}", call -> {
            Users.User user = server.users.get(call.path(0));
            return user.familyId == null ? null : summary(byId.get(user.familyId), user);
        });
        server.on("DELETE", "v1/clan/{clanId}", call -> {
            Family family = led(call, OWNER);
            for (String uid : family.roles.keySet()) server.users.get(uid).familyId = null;
            byId.remove(family.id);
            return null;
        });
        server.on("PUT", "v1/clan/{clanId}/base", call -> {
            Family family = led(call, ELDER);
            String name = call.text("name");
            check(name != null && !name.trim().isEmpty(), 3002, "请输入家族名称");
            family.name = name;
            if (call.text("clanAvatar") != null) family.avatar = call.text("clanAvatar");
            return null;
        });
        server.on("PUT", "v1/clan/{clanId}/notice", call -> {
            led(call, ELDER).notice = call.text("text");
            return null;
        });
        server.on("PUT", "v1/clan/{clanId}/desc", call -> {
            led(call, ELDER).desc = call.text("text");
            return null;
        });
        server.on("POST", "v1/clan/{clanId}/request", call -> {
            Family family = get(call.path(0));
            check(call.me.familyId == null, 3001, "你已经加入了家族");
            check(family.roles.size() < MEMBER_LIMIT, 3007, "家族成员已满");
            requests.put(++lastId, new String[] {family.id, call.me.id});
            return lastId;
        });
        // The owner or an elder answers a join request.
        server.on("PUT", "v1/clan/request/{requestId}", call -> {
            String[] request = requests.get(Integer.valueOf(call.path(0)));
            check(request != null, 3009, "申请不存在");
            Family family = get(request[0]);
            check(role(family, call.me) <= ELDER, 3006, "没有权限");
            requests.remove(Integer.valueOf(call.path(0)));
            Users.User applicant = server.users.get(request[1]);
            if ("true".equals(call.query("approval"))) {
                check(applicant.familyId == null, 3001, "对方已经加入了家族");
                check(family.roles.size() < MEMBER_LIMIT, 3007, "家族成员已满");
                join(family, applicant, MEMBER);
            }
            return null;
        });
        server.on("PUT", "v1/clan/{clanId}/member/{targetUid}", call -> {
            Family family = led(call, OWNER);
            int role = call.body().get("role").getAsInt();
            check(family.roles.containsKey(call.path(1)) && !call.path(1).equals(call.me.id), 3010, "对方不是家族成员");
            check(role == ELDER || role == MEMBER, 3011, "无效的身份");
            family.roles.put(call.path(1), role);
            server.users.get(call.path(1)).uRank = role;
            return null;
        });
        // Leaving (one's own id) or removing members of a lower role.
        server.on("POST", "v1/clan/{clanId}/member/deletes", call -> {
            Family family = get(call.path(0));
            int mine = role(family, call.me);
            for (JsonElement each : call.body.getAsJsonArray()) {
                String uid = each.getAsString();
                Integer theirs = family.roles.get(uid);
                check(theirs != null, 3010, "对方不是家族成员");
                if (uid.equals(call.me.id)) check(mine != OWNER, 3008, "族长不能退出家族，请解散家族");
                else check(mine < theirs && mine <= ELDER, 3006, "没有权限");
                family.roles.remove(uid);
                server.users.get(uid).familyId = null;
            }
            return null;
        });
    }

    private Family get(String id) {
        Family family = byId.get(id);
        check(family != null, 3004, "家族不存在");
        return family;
    }

    /** The family of the call's path, if the caller holds at least the given role in it. */
    private Family led(GameServer.Call call, int atLeast) {
        Family family = get(call.path(0));
        check(role(family, call.me) <= atLeast, 3006, "没有权限");
        return family;
    }

    private static int role(Family family, Users.User user) {
        Integer role = family.roles.get(user.id);
        check(role != null, 3010, "你不是家族成员");
        return role;
    }

    private static void join(Family family, Users.User user, int role) {
        family.roles.put(user.id, role);
        user.familyId = family.id;
        user.uRank = role;
    }

    /** A family as FamilyResponse: rank is the given user's role in it (0 if none). */
    private static Map<String, Object> summary(Family family, Users.User user) {
        Integer role = family.roles.get(user.id);
        return obj("id", family.id, "name", family.name, "avatar", family.avatar, "rank", role == null ? 0 : role,
                "rewards", new ArrayList<>());
    }
}
