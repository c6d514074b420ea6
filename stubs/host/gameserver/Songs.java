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

/** The game server stand-in's singer contest: auditions, songs entered in the issue, likes, search. */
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
    }

    private final GameServer server;
    private final Map<String, Song> byId = new LinkedHashMap<>();
    /** Each singer's audition clips. */
    private final Map<String, Object> auditions = new LinkedHashMap<>();
    private final long issueStart = System.currentTimeMillis();
    private int lastId;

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
        server.on("GET", "v1/song/{id}", call -> {
            Song song = get(call.path(0));
            Users.User singer = server.users.get(song.uid);
            return obj("id", song.id, "user", obj("id", singer.id, "nickname", singer.nickname, "avatar", singer.avatar),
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
                items.add(obj("id", song.id, "name", song.name, "info", obj("coverUrl", server.users.get(song.uid).avatar, "singerName", song.author),
                        "giftAmount", 0, "praiseAmount", song.praisedBy.size(), "isPraised", song.praisedBy.contains(call.me.id)));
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

    private Song get(String id) {
        Song song = byId.get(id);
        check(song != null, 4001, "歌曲不存在");
        return song;
    }
}
