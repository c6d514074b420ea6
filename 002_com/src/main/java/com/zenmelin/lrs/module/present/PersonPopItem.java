/*
 * create is for a profile user and sets seat index 0. withExtra stores the extra and returns the
 * same item, so it can be chained after create.
 */
package com.zenmelin.lrs.module.present;

import java.io.Serializable;

/** A person a present can go to: a seat (index) in a room, or a user on a profile. */
public class PersonPopItem implements Serializable {
    public String userId;
    public int index;
    public String nickName;
    public String avatar;
    /** The profile's extra, for the present's receiver. */
    public transient Object extra;

    public PersonPopItem(String userId, int index, String nickName, String avatar) {
        this.userId = userId;
        this.index = index;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public static PersonPopItem create(String userId, String nickName, String avatar) {
        return new PersonPopItem(userId, 0, nickName, avatar);
    }

    public PersonPopItem withExtra(Object extra) {
        // Because the field is transient, the extra is dropped whenever the item is written out by
        // Java serialization.
        this.extra = extra;
        return this;
    }
}
