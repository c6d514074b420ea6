package com.zenmelin.lrs.module.game.live.musicconsole;

/** A song of the room's music console or of a song search. */
public class Song {
    public String id;
    public String name;
    /** The name a search row shows. */
    public String songName;
    public String singerName;
    public String uploaderName;
}
