/*
 * Tracks the room's song player from socket messages and fans each change out to the registered
 * callbacks. onLiveMediaPlayerManageIssue and onLiveSongListMgrIssue set the current song and
 * MixingState, and onMusicProgressChanged folds in the engine's mixing reports. The local bgm
 * player is driven only when the room plays the song id this client last asked for with play.
 * While that track plays, a Runnable on the main looper reports its position to the room every
 * second. Room-wide progress comes in through updateProgress, which turns it into seconds left;
 * setModelOpened(false) and release both stop local playback.
 */
package com.zenmelin.lrs.module.game.live

import android.os.Handler
import android.os.Looper
import com.google.protobuf.MessageLite
import com.zenmelin.lrs.R
import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.module.game.live.musicconsole.MixingState
import com.zenmelin.lrs.module.game.live.musicconsole.Music
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.NettyClient
import com.zenmelin.wolf.common.protocol.Live
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room's song player as the room socket tells it (which song plays, paused or stopped) and
 * whether KTV mode is open. The one who starts a song plays its track locally through
 * AppManager's bgm player (mixed into the voice) and reports its progress to the room.
 */
object LiveSongMgr {

    private var modelOpened = false

    val musicHandler = MusicHandler()

    /**
     * Copy-on-write so a callback may remove itself while forEach is iterating;
     * addMusicPlayCallback skips one already registered.
     */
    private val callbacks = CopyOnWriteArrayList<MusicPlayCallback>()

    /** Hears the song player while KTV mode is open. `left`: seconds still to play, -1 when the length is unknown. */
    interface MusicPlayCallback {
        fun onMusicPlayCountDownOnChanged(music: Music?, left: Int, mixingState: MixingState)
        fun onMusicPlayStateChanged(music: Music?, state: MixingState)
    }

    fun setModelOpened(opened: Boolean) {
        modelOpened = opened
        // Closing KTV mode also stops the local track and its reporter; opening changes nothing
        // else.
        if (!opened) musicHandler.stop()
    }

    fun isModelOpened(): Boolean = modelOpened

    fun addMusicPlayCallback(callback: MusicPlayCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeMusicPlayCallback(callback: MusicPlayCallback) {
        callbacks.remove(callback)
    }

    fun getPlayState(): MixingState = musicHandler.state

    /** A progress (ms) of the song the room plays, as its player reported it. */
    fun updateProgress(song: Live.Song, progress: Long, state: Live.SongState) {
        val music = musicHandler.music(song)
        // Integer seconds, truncated: duration 200000 ms at progress 185500 gives 14500 / 1000 =
        // 14; progress past the end clamps to 0; an unlearned duration of 0 gives -1.
        val left = if (music.duration > 0) ((music.duration - progress) / 1000).coerceAtLeast(0).toInt() else -1
        // A PAUSED report from the room wins; any other song state keeps the handler's own mixing
        // state.
        val mixing = if (state == Live.SongState.PAUSED) MixingState.PAUSE else musicHandler.state
        callbacks.forEach { it.onMusicPlayCountDownOnChanged(music, left, mixing) }
    }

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
        var state = MixingState.STOP
            private set
        /**
         * A single cached Music; music() replaces it when a different song id comes, so a learned
         * duration belongs only to the latest song.
         */
        private var music: Music? = null
        /** The song this player started (and plays locally), 0 when none. */
        private var ownSongId = 0L
        /**
         * True between a local pause and the next PLAY of the own song; it makes PLAY resume
         * instead of restarting the track.
         */
        private var ownPaused = false
        private val main = Handler(Looper.getMainLooper())
        private val reporter = object : Runnable {
            override fun run() {
                val player = AppManager.get().bgmPlayer ?: return
                // Returning here without reposting ends the one-second loop; only playLocally's
                // PLAY posts it again.
                if (ownSongId == 0L || ownPaused) return
                // The track length is learned from the player once it reports one, which lets
                // updateProgress compute time left.
                music?.let { if (it.id == ownSongId && player.duration > 0) it.duration = player.duration.toLong() }
                send(Live.CPlayProgress.newBuilder().setRoomNo(LiveGameManager.getRoomNo()).setSongId(ownSongId)
                        .setProgress(player.currentPosition.toLong()).build())
                // Reposts itself, so the loop runs until removeCallbacks or one of the early
                // returns above.
                main.postDelayed(this, 1000)
            }
        }

        fun music(song: Live.Song): Music {
            val known = music
            if (known != null && known.id == song.id) return known
            return Music(song.id, song.name).also { music = it }
        }

        /** Asks the room to play the song (or go on with it when paused); this player then plays it. */
        fun play(songId: Long) {
            // Set before the request goes out so the room's PLAY echo matches it as own; if the
            // room plays another song instead, stopLocally clears it.
            ownSongId = songId
            manage(Live.MediaPlayerOp.PLAY, songId)
        }

        fun pause() {
            // Nothing is sent while no song is current.
            current?.let { manage(Live.MediaPlayerOp.PAUSE, it.id) }
        }

        private fun manage(op: Live.MediaPlayerOp, songId: Long) {
            send(Live.CMediaPlayerManage.newBuilder().setRoomNo(LiveGameManager.getRoomNo()).setOp(op).setSongId(songId).build())
        }

        fun onLiveMediaPlayerManageIssue(msg: Live.SMediaPlayerManage) {
            // STOP clears the current song; PLAY and PAUSE take the song the message carries.
            current = if (msg.op == Live.MediaPlayerOp.STOP) null else msg.song
            val own = msg.song.id == ownSongId
            state = when (msg.op) {
                // RESUME only when the own track was paused locally: state PAUSE, own song,
                // ownPaused true gives RESUME; any other PLAY gives PLAY.
                Live.MediaPlayerOp.PLAY -> if (state == MixingState.PAUSE && own && ownPaused) MixingState.RESUME else MixingState.PLAY
                Live.MediaPlayerOp.PAUSE -> MixingState.PAUSE
                else -> MixingState.STOP
            }
            // The own song drives the player; another user's PLAY stops the own track, while
            // another's PAUSE or STOP leaves it alone.
            if (own) playLocally(msg.op) else if (msg.op == Live.MediaPlayerOp.PLAY) stopLocally()
            notifyState()
        }

        private fun playLocally(op: Live.MediaPlayerOp) {
            val player = AppManager.get().bgmPlayer ?: return
            when (op) {
                Live.MediaPlayerOp.PLAY -> {
                    // ownPaused picks resume of the paused track over a fresh start from songUrl.
                    if (ownPaused) player.resume() else player.play(songUrl(ownSongId))
                    ownPaused = false
                    // Removing first keeps repeated PLAY messages from stacking two reporter
                    // loops.
                    main.removeCallbacks(reporter)
                    main.postDelayed(reporter, 1000)
                }
                Live.MediaPlayerOp.PAUSE -> {
                    player.pause()
                    // The reporter sees ownPaused at its next tick and stops reposting.
                    ownPaused = true
                }
                else -> stopLocally()
            }
        }

        private fun stopLocally() {
            // With no own song the bgm player is not touched at all.
            if (ownSongId == 0L) return
            ownSongId = 0
            ownPaused = false
            main.removeCallbacks(reporter)
            AppManager.get().bgmPlayer?.stop()
        }

        /** A deleted song that was playing stops. */
        fun onLiveSongListMgrIssue(msg: Live.SSongListManage) {
            // Only deleting the current song matters; deleting any other song changes nothing and
            // notifies no one.
            if (msg.op == Live.SongListOp.SONG_DELETE && msg.song.id == current?.id) {
                current = null
                if (msg.song.id == ownSongId) stopLocally()
                state = MixingState.STOP
                notifyState()
            }
        }

        /**
         * Reads the song state carried in the room's message, not the local mixing state.
         */
        fun isPlaying(): Boolean = current?.state == Live.SongState.PLAYING

        /** The engine's mixing report (710 playing, 711 paused, 713 stopped, 714 failed) of the song playing. */
        fun onMusicProgressChanged(state: Int, errorCode: Int) {
            // The raw values are kept even when the mapped state does not change.
            mixState = state
            mixError = errorCode
            val next = MixingState.fromEngine(state, this.state)
            // Repeated engine reports of the same state notify no callback.
            if (next == this.state) return
            this.state = next
            // On error only the reporter stops; ownSongId stays set, so the next PLAY of that song
            // is still treated as own.
            if (next == MixingState.ERROR) main.removeCallbacks(reporter)
            notifyState()
        }

        private fun notifyState() {
            val song = current
            // Callbacks get null music when no song is current.
            callbacks.forEach { it.onMusicPlayStateChanged(song?.let { s -> music(s) }, state) }
        }

        /**
         * Unlike the message handlers, stop notifies no callback.
         */
        fun stop() {
            current = null
            stopLocally()
            state = MixingState.STOP
        }

        private fun send(message: MessageLite) {
            // Sent on the IO scheduler; the empty error consumer drops a failed send without
            // retry.
            NettyClient.send(message).subscribeOn(Schedulers.io()).subscribe({}, {})
        }
    }

    /** Where a song of the room's list is read from: the object storage, by the song's id. */
    @JvmStatic
    fun songUrl(songId: Long): String = ResourceHelper.getContext().getString(R.string.oss_url) + "ktv/$songId.mp3"
}
