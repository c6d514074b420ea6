/*
 * index picks the wheel slice, and rewards lists LuckyReward id-and-count pairs.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** A lucky wheel draw: the slice it stops at and what it gives. */
public class LuckyDrawResp {
    public int index;
    public List<LuckyReward> rewards;
}
