/*
 * It has the same id, name, avatar and rank as FamilyResponse, without its rewards.
 */
package com.zenmelin.lrs.http.result;

/** A newly created family as its group chat opens with it. */
public class FamilyGroupInfo {
    public String familyId;
    public String name;
    public String avatar;
    public int rank;
}
