package com.zenmelin.lrs.http.request;

/** Follow the user uid. */
public class FollowBody {
    public String uid;

    public FollowBody(String uid) {
        this.uid = uid;
    }
}
