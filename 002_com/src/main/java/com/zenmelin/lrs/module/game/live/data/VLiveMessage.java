/*
 * A chat row built either by the constructor or by the two factories, which fill the fields their
 * item type needs.
 */
package com.zenmelin.lrs.module.game.live.data;

/**
 * A line of the live room's chat. itemType: 0 a user's line, 1 system, 2 host, 3 a user's line
 * with a highlighted extra, 5 announcement.
 */
public class VLiveMessage {
    public int itemType;
    public String content;
    public String nickname;
    public String userId;
    /** The sender's Defined.LiveUserStatus number. */
    public int status;
    public int level;
    public boolean isHtml;
    public int count;
    public String extra;

    public VLiveMessage(int itemType, String content) {
        this.itemType = itemType;
        this.content = content;
    }

    public static VLiveMessage user(String content, String nickname, String userId, int status) {
        // Type 0; level, count, isHtml and extra keep their defaults.
        VLiveMessage message = new VLiveMessage(0, content);
        message.nickname = nickname;
        message.userId = userId;
        message.status = status;
        return message;
    }

    public static VLiveMessage system(String content, String nickname, boolean html) {
        // Type 1 with no userId or status.
        VLiveMessage message = new VLiveMessage(1, content);
        message.nickname = nickname;
        message.isHtml = html;
        return message;
    }
}
