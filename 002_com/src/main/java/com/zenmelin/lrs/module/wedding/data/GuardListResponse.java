/*
 * Carries the guardian rank in two shapes: the parsed reply, and DataResult, which
 * GuardRankListFragment consumes. The fragment puts first to third on its podium views, the list
 * into its adapter and selfRank into the viewer's own row. GuardItemInfo also serves that own row,
 * built locally from the logged-in user.
 */
package com.zenmelin.lrs.module.wedding.data;

import java.util.List;

/** A user's guardians (who gave the most), and the viewer's own place. */
public class GuardListResponse {
    /** As the server gives it: all guardians, best first, and the asking player's own place. */
    public List<GuardItemInfo> list;
    public GuardItemInfo selfRank;

    /** As the screen shows it: the top three apart, then the rest. */
    public static class DataResult {
        /**
         * Any of the three places may be null when there are fewer guardians; a null first place
         * turns the list's empty view on.
         */
        public GuardItemInfo first;
        public GuardItemInfo second;
        public GuardItemInfo third;
        public List<GuardItemInfo> list;
        public GuardItemInfo selfRank;
    }

    public static class GuardItemInfo {
        public String id;
        public int score;
        public String nickname;
        public int sex;
        public String avatar;
        public int rank;

        public GuardItemInfo(String id, int score, String nickname, int sex, String avatar, int rank) {
            this.id = id;
            this.score = score;
            this.nickname = nickname;
            this.sex = sex;
            this.avatar = avatar;
            this.rank = rank;
        }
    }
}
