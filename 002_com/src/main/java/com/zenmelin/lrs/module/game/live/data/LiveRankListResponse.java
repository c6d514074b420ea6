/*
 * Public-field holders for the room rank reply, given either as a top-level list or wrapped in
 * DataResult.
 */
package com.zenmelin.lrs.module.game.live.data;

import java.util.List;

/** The voice room rank. */
public class LiveRankListResponse {
    /** The rooms, best first. */
    public List<RoomItemInfo> list;

    public static class DataResult {
        /**
         * Same rows as the top-level list, for replies that nest them.
         */
        public List<RoomItemInfo> list;
    }

    public static class RoomItemInfo {
        public String id;
        public String avatar;
        public String nickname;
        /** The name the room rank shows (nickname elsewhere). */
        public String name;
        public int rank;
        public long score;
        /** The room's rank value as its row shows it. */
        public String value;
    }
}
