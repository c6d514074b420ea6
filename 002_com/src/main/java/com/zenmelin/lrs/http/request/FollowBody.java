/*
 * Follow request body; the one-argument constructor leaves roomNo null for a follow made outside a
 * room.
 */
package com.zenmelin.lrs.http.request;

/** Follow the user uid; roomNo is the room the follow was made from, if any. */
public class FollowBody {
    public String uid;
    public String roomNo;

    public FollowBody(String uid) {
        this.uid = uid;
    }

    public FollowBody(String uid, String roomNo) {
        this.uid = uid;
        this.roomNo = roomNo;
    }
}
