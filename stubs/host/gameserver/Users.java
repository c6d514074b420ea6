package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;
import static gameserver.GameServer.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** The game server stand-in's players: sign-in, profiles, follows, blacklists, phone binding, reports. */
class Users {

    /** A player as the sign-in gives it to the app (the app's User). */
    static class User {
        String id;
        String nickname;
        String avatar = "";
        int sex;
        int level = 1;
        String familyId;
        int uRank;
        String phone = "";
        boolean realNameAuth;
        long diamond;
        long coin;
    }

    private final GameServer server;
    private final Map<String, User> byId = new LinkedHashMap<>();
    /** Who each player follows, in the order followed. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> blacks = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    private final Random random = new Random();

    Users(GameServer server) {
        this.server = server;
    }

    User find(String id) {
        return id == null ? null : byId.get(id);
    }

    User get(String id) {
        User user = find(id);
        check(user != null, 2001, "用户不存在");
        return user;
    }

    void register() {
        // The SDK user's id and sign: a first sign-in makes the player.
        server.onOpen("POST", "v1/auth/pfLogin", call -> {
            String uid = call.text("uid");
            check(uid != null && !uid.isEmpty() && call.text("sign") != null && !call.text("sign").isEmpty(), 1001, "登录验证失败");
            User user = byId.computeIfAbsent(uid, id -> {
                User made = new User();
                made.id = id;
                made.nickname = "玩家" + id;
                return made;
            });
            String token = UUID.randomUUID().toString();
            server.sessions.put(token, uid);
            return obj("token", token, "user", user);
        });
        server.on("GET", "v1/users/{uid}", call -> {
            User user = get(call.path(0));
            Map<String, Object> detail = obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                    "sex", user.sex, "relation", relation(call.me.id, user.id));
            return obj("user", detail, "followCount", followsOf(user.id).size(), "fansCount", fansOf(user.id).size());
        });
        server.on("POST", "v1/friendship/follow", call -> {
            User target = get(call.text("uid"));
            check(!target.id.equals(call.me.id), 2002, "不能关注自己");
            check(!blacksOf(target.id).contains(call.me.id), 2003, "对方已将你拉黑");
            followsOf(call.me.id).add(target.id);
            return relationData(call.me.id, target.id);
        });
        server.on("DELETE", "v1/friendship/follow/{uid}", call -> {
            followsOf(call.me.id).remove(get(call.path(0)).id);
            return relationData(call.me.id, call.path(0));
        });
        server.on("GET", "v1/friendship/relations/{uid}", call -> relationData(call.me.id, get(call.path(0)).id));
        server.on("GET", "v1/friendship/following", call -> page(simple(followsOf(call.me.id)), call.query("next"), call.query("count", 20)));
        server.on("GET", "v1/friendship/follower", call -> page(simple(fansOf(call.me.id)), call.query("next"), call.query("count", 20)));
        server.on("GET", "v1/friendship/friends", call -> {
            List<String> friends = new ArrayList<>();
            for (String id : followsOf(call.me.id)) if (relation(call.me.id, id) == 2) friends.add(id);
            return page(simple(friends), null, friends.size());
        });
        // Blacklisting also ends the follows both ways.
        server.on("POST", "v1/friendship/black/{uid}", call -> {
            String target = get(call.path(0)).id;
            blacksOf(call.me.id).add(target);
            followsOf(call.me.id).remove(target);
            followsOf(target).remove(call.me.id);
            return null;
        });
        server.on("DELETE", "v1/friendship/unBlack/{uid}", call -> {
            check(blacksOf(call.me.id).remove(call.path(0)), 2004, "对方不在黑名单中");
            return null;
        });
        server.on("GET", "v1/friendship/blacks", call -> page(simple(blacksOf(call.me.id)), call.query("next"), call.query("count", 20)));

        // Phone binding: a code "sent" to a number (printed here, the stand-in's SMS) proves it.
        server.on("GET", "v1/userInfo/validCode", call -> {
            String mobile = call.query("mobile");
            check(mobile != null && mobile.matches("1\\d{10}"), 2101, "手机号码格式不正确");
            String code = String.format("%04d", random.nextInt(10000));
            phoneCodes.put(mobile, code);
            System.out.println("[game server] SMS to " + mobile + ": " + code);
            return null;
        });
        server.on("POST", "v1/userInfo/oldMobile", call -> {
            check(call.me.phone.equals(call.query("mobile")), 2102, "手机号码与绑定的不一致");
            return proveCode(call.query("mobile"), call.query("code"));
        });
        server.on("POST", "v1/userInfo/bindMobile", call -> {
            check(call.me.phone.isEmpty() || call.me.phone.equals(call.query("oldMob")), 2102, "手机号码与绑定的不一致");
            proveCode(call.query("mobile"), call.query("code"));
            call.me.phone = call.query("mobile");
            return null;
        });
        server.on("GET", "v1/userInfo/complete", call -> obj("phone", call.me.phone, "realNameAuth", call.me.realNameAuth));

        server.on("POST", "v1/feedback", call -> {
            feedback.add(obj("uid", call.me.id, "request", call.body));
            return null;
        });
        server.on("POST", "v1/prosecutes", call -> {
            reports.add(obj("uid", call.me.id, "request", call.body));
            return null;
        });
        // The day's tasks, each with the player's progress.
        server.on("GET", "v1/mission", call -> obj("tasks", List.of(
                task("login", "每日登录", 1),
                task("follow", "关注一位玩家", Math.min(1, followsOf(call.me.id).size())),
                task("family", "加入一个家族", call.me.familyId == null ? 0 : 1))));
    }

    private static Map<String, Object> task(String id, String name, int progress) {
        return obj("id", id, "name", name, "progress", progress, "target", 1);
    }

    String smsCode(String mobile) {
        return phoneCodes.get(mobile);
    }

    private Object proveCode(String mobile, String code) {
        check(code != null && code.equals(phoneCodes.get(mobile)), 2103, "验证码错误");
        phoneCodes.remove(mobile);
        return null;
    }

    Set<String> followsOf(String id) {
        return follows.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private Set<String> blacksOf(String id) {
        return blacks.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private List<String> fansOf(String id) {
        List<String> fans = new ArrayList<>();
        follows.forEach((fan, followed) -> {
            if (followed.contains(id)) fans.add(fan);
        });
        return fans;
    }

    /** 0 none, 1 a follows b, 2 they follow each other. */
    int relation(String a, String b) {
        if (!followsOf(a).contains(b)) return 0;
        return followsOf(b).contains(a) ? 2 : 1;
    }

    private Map<String, Object> relationData(String a, String b) {
        return obj("relation", relation(a, b));
    }

    /** Players as the lists give them (FriendSimple). */
    private List<Map<String, Object>> simple(Iterable<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            User user = byId.get(id);
            list.add(obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar));
        }
        return list;
    }
}
