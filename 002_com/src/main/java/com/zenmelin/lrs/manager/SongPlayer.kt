/*
 * Wraps one MediaPlayer set up for music and tracks the URL it is on. play gives the URL to the
 * player and prepares it in the background; playback starts on prepare only when asked. stop and
 * reset return the player to idle and clear url.
 */
package com.zenmelin.lrs.manager

import android.media.AudioAttributes
import android.media.MediaPlayer
import com.zenmelin.wolf.common.util.LogUtil

/** Plays one song from its URL at a time; a source that cannot be played is dropped. */
class SongPlayer {

    private val player = MediaPlayer()

    /** The URL being played (or prepared), null when stopped. */
    var url: String? = null
        private set

    init {
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
    }

    fun reset() {
        player.reset()
        url = null
    }

    fun play(url: String, playWhenReady: Boolean) {
        try {
            player.setDataSource(url)
            player.setOnPreparedListener { if (playWhenReady) it.start() }
            player.prepareAsync()
            // This is set only after the calls above succeed, so a source that throws leaves url
            // null.
            this.url = url
        } catch (e: Exception) {
            LogUtil.d("SongPlayer", "cannot play $url: $e")
            reset()
        }
    }

    fun stop() {
        // stop is skipped when no source was given; a player that was never prepared throws
        // IllegalStateException, which is ignored because reset follows.
        if (url != null) {
            try {
                player.stop()
            } catch (e: IllegalStateException) { /* never prepared */ }
        }
        reset()
    }
}
