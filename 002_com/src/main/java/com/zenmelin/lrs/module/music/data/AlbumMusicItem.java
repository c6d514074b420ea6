/*
 * Filled from server replies. After a present or a like, MusicTab changes giftAmount, praiseAmount
 * and isPraised in place instead of reloading.
 */
package com.zenmelin.lrs.module.music.data;

/** A song in a singer's album or in a chart. */
public class AlbumMusicItem {
    public String id;
    public String name;
    public Info info;
    public int giftAmount;
    public int praiseAmount;
    public boolean isPraised;
    /** Set by the list while the song plays. */
    public boolean isPlaying;

    public static class Info {
        public String coverUrl;
        public String singerName;
    }
}
