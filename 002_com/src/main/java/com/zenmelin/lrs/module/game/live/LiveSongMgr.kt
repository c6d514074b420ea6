package com.zenmelin.lrs.module.game.live

import com.zenmelin.wolf.common.protocol.Live

/**
 * The room's song player as the room socket tells it (which song plays, paused or stopped) and
 * whether KTV mode is open. The local playing of the song belongs to the music part of the room.
 */
object LiveSongMgr {

    private var modelOpened = false

    val musicHandler = MusicHandler()

    fun setModelOpened(opened: Boolean) {
        modelOpened = opened
        if (!opened) musicHandler.stop()
    }

    fun isModelOpened(): Boolean = modelOpened

    /** Leaving the room stops what plays and closes KTV. */
    fun release() {
        musicHandler.stop()
        modelOpened = false
    }

    class MusicHandler {
        /** The song the room plays (or paused), null when none. */
        var current: Live.Song? = null
            private set
        /** The last mixing state and error the engine reported while playing. */
        var mixState = 0
            private set
        var mixError = 0
            private set

        fun onLiveMediaPlayerManageIssue(msg: Live.SMediaPlayerManage) {
            current = if (msg.op == Live.MediaPlayerOp.STOP) null else msg.song
        }

        /** A deleted song that was playing stops. */
        fun onLiveSongListMgrIssue(msg: Live.SSongListManage) {
            if (msg.op == Live.SongListOp.SONG_DELETE && msg.song.id == current?.id) current = null
        }

        fun isPlaying(): Boolean = current?.state == Live.SongState.PLAYING

        fun onMusicProgressChanged(state: Int, errorCode: Int) {
            mixState = state
            mixError = errorCode
        }

        fun stop() {
            current = null
        }
    }
}
