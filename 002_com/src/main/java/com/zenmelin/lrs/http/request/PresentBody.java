/*
 * Gift request body whose public fields the caller fills in directly; no constructor sets them.
 */
package com.zenmelin.lrs.http.request;

/** A present sent: to whom (uid), which (giftId), how many, from where (type) and in which room. */
public class PresentBody {
    public String uid;
    public int giftId;
    public int count;
    public int type;
    public String roomNo;
}
