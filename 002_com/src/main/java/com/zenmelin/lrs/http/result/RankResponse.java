package com.zenmelin.lrs.http.result;

/** Ranks of users. */
public class RankResponse {
    public static class RankList {
    }

    public static class DataResult {
    }

    public static class User {
        public String id;
        public String nickname;
        /** The name the room rank shows (nickname elsewhere). */
        public String name;
        public String avatar;
        public Integer sex;
        public int rank;
        public Integer score;
        public int level;
    }
}
