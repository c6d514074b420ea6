/*
 * Carries who a screen is about across screens as a parcelable. It is built through create and
 * optionally withExtra, and CREATOR lets Android rebuild it from a Parcel.
 */
package com.zenmelin.lrs.module.home.model;

import com.zenmelin.lrs.http.JsonParcelable;

/** The other side of a chat or a profile: who the screen is about. */
public class ChatOne extends JsonParcelable {
    public static final Creator<ChatOne> CREATOR = creator(ChatOne.class);

    public String avatar;
    public String nickname;
    public String userId;
    /** What a chat with the user starts with (the profile's extra). */
    public Object extra;

    public static ChatOne create(String avatar, String nickname, String userId) {
        ChatOne one = new ChatOne();
        one.avatar = avatar;
        one.nickname = nickname;
        one.userId = userId;
        return one;
    }

    /**
     * Sets the field on this object and returns it, so the call chains after create.
     */
    public ChatOne withExtra(Object extra) {
        this.extra = extra;
        return this;
    }
}
