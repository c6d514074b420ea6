/*
 * Plain fields only; role is an int here, so unlike the detail's role it is never null.
 */
package com.zenmelin.lrs.http.result;

/** What the family group chat opens with. */
public class FamilyGroupChatInfo {
    public String avatar;
    public String familyId;
    public String familyName;
    public int role;
}
