/*
 * Caches seat and song state for the current room in one object that LiveMainPresenter updates
 * from socket messages and that clear() empties when the room is left. Positions are keyed by user
 * id, so a user holds at most one position and a move replaces the old one; songs are keyed by
 * their id. LiveGameManager's isSeated and isMusicPaused read from it.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.lrs.module.game.live.musicconsole.Song
import com.zenmelin.wolf.common.communication.netty.NettyClient
import com.zenmelin.wolf.common.protocol.Live
import io.reactivex.schedulers.Schedulers

/** Who sits where in the current voice room, and the room's song list, kept from the socket's messages. */
object LiveRoomManager {

    private val positions = LinkedHashMap<String, Live.Position>()
    private val songs = LinkedHashMap<Long, Live.Song>()

    @JvmStatic
    fun clear() {
        positions.clear()
        songs.clear()
    }

    /** Takes the seats of a room info or reset as they are. */
    fun setPositions(all: List<Live.Position>) {
        positions.clear()
        // Entries with an empty user id are empty seats and are skipped, so the map holds only
        // occupied positions.
        all.filter { it.user.userId.isNotEmpty() }.forEach { positions[it.user.userId] = it }
    }

    /** A user moved: to a seat (kept) or to the audience (dropped). */
    fun move(userId: String, to: Live.Position?) {
        // For example, a move to seat 3 stores that position under the user, and a later move to
        // the audience or a null target (leaving) removes it.
        if (to == null || to.type == Live.PositionType.POSITION_AUDIENCE) positions.remove(userId) else positions[userId] = to
    }

    fun positionOf(userId: String): Live.Position? = positions[userId]

    fun seatedUsers(): List<Live.User> = positions.values.map { it.user }

    fun onSongs(list: List<Live.Song>) {
        songs.clear()
        list.forEach { songs[it.id] = it }
    }

    fun onSong(song: Live.Song, removed: Boolean) {
        if (removed) songs.remove(song.id) else songs[song.id] = song
    }

    /**
     * The first PLAYING song in insertion order wins; null when none plays.
     */
    fun playing(): Live.Song? = songs.values.firstOrNull { it.state == Live.SongState.PLAYING }

    /** Puts the song on the room's list; the room answers with the list change. */
    fun order(song: Song, count: Int) {
        // The song's name falls back from name to songName to empty, and the singer's name to
        // empty.
        val proto = Live.Song.newBuilder().setName(song.name ?: song.songName ?: "").setSingerName(song.singerName ?: "")
        NettyClient.send(Live.CSongListManage.newBuilder().setRoomNo(LiveGameManager.getRoomNo())
                .setOp(Live.SongListOp.SONG_ADD).setSong(proto).build())
                .subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    fun addSong(song: Song, count: Int) = order(song, count)
}
