/*
 * This type is used both by the wheel draw and by the family creation rewards.
 */
package com.zenmelin.lrs.http.result;

/** A reward: an item id and how many. */
public class LuckyReward {
    public String id;
    public int count;
}
