/*
 * Public-field holders for the voice room list reply: the wrapper holds the rooms, and each room
 * embeds its owner.
 */
package com.zenmelin.lrs.module.game.live.data;

import java.util.List;

/** The voice rooms open now. */
public class GetVoiceRoomListResponse {
    public static class VoiceRoomListResponse {
        /**
         * Stays null when the reply carries no list.
         */
        public List<VoiceRoom> rooms;
    }

    public static class VoiceRoom {
        public String roomId;
        public int gameType;
        /** 0 not started yet (it opens at startTime). */
        public int status;
        public long startTime;
        public String themeImage;
        public String voiceRoomType;
        public String shortDescription;
        public int personNum;
        /**
         * Null unless the reply includes the owner's profile.
         */
        public Owner owner;
        /** 0 the owner is offline. */
        public int onlineStatus;
        /** 3 recommended. */
        public int rcmdFlag;
    }

    public static class Owner {
        public String avatar;
        public String nickname;
        public int sex;
    }
}
