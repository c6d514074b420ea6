/*
 * Immutable pair of bounds. The constructor stores them as given, with no check that startTime
 * precedes endTime.
 */
package com.zenmelin.lrs.event;

/** The period an hour rank covers, from startTime to endTime (epoch ms). */
public class RefreshRankTimeEvent {
    public final long startTime;
    public final long endTime;

    public RefreshRankTimeEvent(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
