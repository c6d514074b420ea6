/*
 * A plain data holder that the server reply is read into. Its public fields are read and changed
 * directly, for example by UserManager.
 */
package com.zenmelin.lrs.module.basic.bean;

/** The signed-in user as the game server gives it. */
public class User {
    public String id;
    public String nickname;
    public String avatar;
    /** 0 male, 1 female. */
    public int sex;
    public int level;
    public String familyId;
    /** The user's rank in the family. */
    public int uRank;
    /** The bound phone number, empty if none. */
    public String phone;
    public boolean realNameAuth;
    public long diamond;
    public long coin;

    public long getDiamondCount() {
        return diamond;
    }

    public long getCoinCount() {
        return coin;
    }
}
