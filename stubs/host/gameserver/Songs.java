package gameserver;

import static gameserver.GameServer.check;
import static gameserver.GameServer.obj;
import static gameserver.GameServer.page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game server stand-in's singer contest: the current issue, auditions, songs entered in the
 * issue and its charts (latest, most liked, most presented), likes, presents, album covers, search.
 */
class Songs {

    /** The issue runs a week from the server's start. */
    private static final long ISSUE_LENGTH = 7L * 24 * 3600 * 1000;

    private static class Song {
        String id;
        String uid;
        String name;
        String author;
        String url;
        final Set<String> praisedBy = new HashSet<>();
        final Set<String> zannedBy = new HashSet<>();
        int gifts;
    }

    private final GameServer server;
    private final Map<String, Song> byId = new LinkedHashMap<>();
    /** Each singer's audition clips. */
    private final Map<String, Object> auditions = new LinkedHashMap<>();
    private final long issueStart = System.currentTimeMillis();
    private int lastId;
    /** Each singer's album cover. */
    private final Map<String, String> covers = new LinkedHashMap<>();

    Songs(GameServer server) {
        this.server = server;
    }

    void register() {
        server.on("POST", "v1/singer/audition", call -> {
            check(call.body().getAsJsonArray("audios").size() > 0, 4003, "请先录制试音");
            auditions.put(call.me.id, call.body().get("audios"));
            return null;
        });
        server.on("GET", "v1/singer/sign/{userId}", call -> auditions.containsKey(call.path(0)) ? 1 : 0);
        server.on("POST", "v1/issue/song", call -> {
            check(System.currentTimeMillis() < issueStart + ISSUE_LENGTH, 4004, "抱歉，当期活动已经结束！");
            Song song = new Song();
            song.id = String.valueOf(++lastId);
            song.uid = call.me.id;
            song.name = call.text("name");
            song.author = call.text("author");
            song.url = call.text("url");
            byId.put(song.id, song);
            return song.id;
        });
        // c=true also tells whether the signed-in user entered a song in this issue.
        server.on("GET", "v1/issue/current", call -> obj("imageUrl", "", "title", "好声音 第1期",
                "content", "录制一首歌提交到本期，点赞和礼物多的歌曲进入排行榜。", "reward", "前三名获得专属头像框",
                "upload", "true".equals(call.query("c")) ? byId.values().stream().anyMatch(s -> s.uid.equals(call.me.id)) : null));
        server.on("GET", "v1/issue/real", call -> chart(call, (a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id)));
        server.on("GET", "v1/issue/top_like", call -> chart(call, (a, b) -> b.praisedBy.size() - a.praisedBy.size()));
        server.on("GET", "v1/issue/top_gift", call -> chart(call, (a, b) -> b.gifts - a.gifts));
        server.on("POST", "v1/song/{id}/gift", call -> {
            get(call.path(0)).gifts++;
            return obj();
        });
        server.on("PUT", "v1/singer", call -> {
            check(call.text("clanAvatar") != null, 4005, "请选择封面");
            covers.put(call.me.id, call.text("clanAvatar"));
            return null;
        });
        server.on("GET", "v1/song/{id}", call -> {
            Song song = get(call.path(0));
            Users.User singer = server.users.get(song.uid);
            return obj("id", song.id, "name", song.name, "url", song.url, "user", obj("id", singer.id, "nickname", singer.nickname, "avatar", singer.avatar),
                    "startTime", issueStart, "endTime", issueStart + ISSUE_LENGTH);
        });
        // A second zan takes the first back; data is whether the song is liked now.
        server.on("POST", "v1/song/{id}/zan", call -> {
            Set<String> zannedBy = get(call.path(0)).zannedBy;
            return zannedBy.remove(call.me.id) ? false : zannedBy.add(call.me.id);
        });
        server.on("POST", "v1/song/{id}/like", call -> {
            check(get(call.path(0)).praisedBy.add(call.me.id), 4002, "已经点过赞了");
            return null;
        });
        server.on("GET", "v1/singer", call -> {
            List<Object> items = new ArrayList<>();
            for (Song song : byId.values()) {
                if (!song.uid.equals(call.query("uid"))) continue;
                items.add(item(song, call));
            }
            return page(items, call.query("next"), call.query("count", 10));
        });
        server.on("POST", "v1/music/search_local", this::search);
        server.on("POST", "v1/music/search", this::search);
    }

    /** Songs whose name or singer holds the key words, a page at a time. */
    private Object search(GameServer.Call call) {
        String words = call.text("keyWords") == null ? "" : call.text("keyWords").trim();
        List<Object> found = new ArrayList<>();
        for (Song song : byId.values()) {
            if (!song.name.contains(words) && !String.valueOf(song.author).contains(words)) continue;
            found.add(obj("id", song.id, "name", song.name, "songName", song.name, "singerName", String.valueOf(song.author),
                    "uploaderName", server.users.get(song.uid).nickname));
        }
        return page(found, call.text("next"), call.body().get("count").getAsInt());
    }

    /** The issue's songs in the chart's order, a page at a time. */
    private Object chart(GameServer.Call call, java.util.Comparator<Song> order) {
        List<Object> items = new ArrayList<>();
        byId.values().stream().sorted(order).forEach(song -> items.add(item(song, call)));
        return page(items, call.query("next"), call.query("count", 10));
    }

    private Map<String, Object> item(Song song, GameServer.Call call) {
        String cover = covers.getOrDefault(song.uid, server.users.get(song.uid).avatar);
        return obj("id", song.id, "name", song.name, "info", obj("coverUrl", cover, "singerName", song.author),
                "giftAmount", song.gifts, "praiseAmount", song.praisedBy.size(), "isPraised", song.praisedBy.contains(call.me.id));
    }

    private Song get(String id) {
        Song song = byId.get(id);
        check(song != null, 4001, "歌曲不存在");
        return song;
    }
}
