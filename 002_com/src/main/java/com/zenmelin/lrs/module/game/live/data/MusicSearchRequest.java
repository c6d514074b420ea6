/*
 * Request body for one page of a song search; the constructor fills all three public fields as
 * given.
 */
package com.zenmelin.lrs.module.game.live.data;

/** A page of a song search: how many, from which cursor, for which words. */
public class MusicSearchRequest {
    public int count;
    public String next;
    public String keyWords;

    public MusicSearchRequest(int count, String next, String keyWords) {
        this.count = count;
        this.next = next;
        this.keyWords = keyWords;
    }
}
