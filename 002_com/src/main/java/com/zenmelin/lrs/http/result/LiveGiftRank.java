/*
 * Both item types implement MultiItemEntity, so one BaseQuickAdapter list can hold rooms and users
 * and pick each row's layout by getItemType. RoomItem always answers TYPE_ROOM and UserItem
 * TYPE_USER. getAvatar and getIcon return the raw url fields as they are, null included.
 */
package com.zenmelin.lrs.http.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** The gift ranks of voice live rooms: rooms and users, each item a row of a rank list. */
public class LiveGiftRank {

    /**
     * These are the type codes the adapter switches layouts on. They must stay distinct, or both
     * kinds of row get one layout.
     */
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_USER = 2;

    public static class RoomItem implements MultiItemEntity {
        public String uid;
        public String headWearUrl;
        public String avatarUrl;
        public String nickname;
        public int level;
        public long score;
        public String iconUrl;
        public int sex;

        public String getAvatar() {
            return avatarUrl;
        }

        public String getIcon() {
            return iconUrl;
        }

        @Override
        public int getItemType() {
            return TYPE_ROOM;
        }
    }

    public static class UserItem implements MultiItemEntity {
        public String avatarUrl;
        public String nickname;
        public long score;
        public String iconUrl;

        public String getAvatar() {
            return avatarUrl;
        }

        public String getIcon() {
            return iconUrl;
        }

        @Override
        public int getItemType() {
            return TYPE_USER;
        }
    }
}
