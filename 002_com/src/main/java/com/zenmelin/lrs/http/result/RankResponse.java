/*
 * RankList and DataResult have the same shape: a list of User rows plus the asker's own User. A
 * User carries two name fields, nickname and name, and only one of them is filled per rank. sex
 * and score are Integer, so they can be null, while rank and level are ints.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** Ranks of users. */
public class RankResponse {
    /** A rank as the server gives it: its users, best first. */
    public static class RankList {
        public List<User> list;
        /** The asking player's own place (rank 0 when not on it). */
        public User self;
    }

    /** A rank as the rank screens get it. */
    public static class DataResult {
        public List<User> list;
        public User self;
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
