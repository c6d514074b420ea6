/*
 * A plain mutable holder, filled either field by field or by fromProto from the room socket's song
 * message.
 */
package com.zenmelin.lrs.module.game.live.musicconsole;

/** A song of the room's music console or of a song search. */
public class Song {
    public String id;
    public String name;
    /** The name a search row shows. */
    public String songName;
    public String singerName;
    public String uploaderName;

    /** A song of the room's list as the room socket sends it. */
    public static Song fromProto(com.zenmelin.wolf.common.protocol.Live.Song proto) {
        Song song = new Song();
        // The numeric proto id becomes a string; name and songName both take the proto's name, and
        // uploaderName stays null.
        song.id = String.valueOf(proto.getId());
        song.name = proto.getName();
        song.songName = proto.getName();
        song.singerName = proto.getSingerName();
        return song;
    }
}
