/*
 * Body holding an avatar URL and a name, both set by the constructor.
 */
package com.zenmelin.lrs.http.body;

/** A family's (or an album's) avatar URL and name; a null avatar keeps the old one. */
public class FamilyBaseBody {
    public String clanAvatar;
    public String name;

    public FamilyBaseBody(String clanAvatar, String name) {
        this.clanAvatar = clanAvatar;
        this.name = name;
    }
}
