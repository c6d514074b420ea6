/*
 * Holds the user shapes. FriendSimple keys a user by id and Simple keys one by uid, each with a
 * nickname and an avatar. OnlineUser declares no fields, and RelationData holds a single relation
 * code.
 */
package com.zenmelin.lrs.http.result;

/** Users as the friendship and finder lists give them. */
public class FriendResponse {
    public static class FriendSimple {
        public String id;
        public String nickname;
        public String avatar;
    }

    /** A family member. */
    public static class Simple {
        public String uid;
        public String nickname;
        public String avatar;
    }

    public static class OnlineUser {
    }

    /** The viewer's relation to a user: 0 none, 1 following, 2 following each other. */
    public static class RelationData {
        public int relation;
    }
}
