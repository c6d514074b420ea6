/*
 * The reward comes down to one number, the gift's count.
 */
package com.zenmelin.lrs.http.result;

/** A new player's (or guide's) reward. */
public class FirstEnterResult {
    public Gift gift;

    public static class Gift {
        public int count;
    }
}
