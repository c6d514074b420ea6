/*
 * CoupleRankList holds Couple rows, each with a rank, a score and two RankResponse.User players.
 * DataResult lists RankResponse.User rows, the same type the user ranks use.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** The couple rank: pairs of players, best first. */
public class CoupleRankResponse {
    /** As the server gives it. */
    public static class CoupleRankList {
        public List<Couple> list;
    }

    public static class Couple {
        public int rank;
        public int score;
        public RankResponse.User one;
        public RankResponse.User other;
    }

    /** As the rank screens get it: one row per couple, named by both. */
    public static class DataResult {
        public List<RankResponse.User> list;
    }
}
