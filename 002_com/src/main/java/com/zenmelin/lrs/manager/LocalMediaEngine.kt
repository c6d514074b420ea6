/*
 * Plays one audio file or URL at a time through a MediaPlayer, keeping a current state and a
 * target state so that calls made while the player is still preparing take effect once it is
 * ready. play discards any old player, builds a new one with create, sets the source and starts
 * asynchronous preparation. The prepared listener then applies any pending seek and starts
 * playback if the target is still playing. State changes go to the app's audio mixing listener.
 */
package com.zenmelin.lrs.manager

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import com.zenmelin.wolf.common.ResourceHelper

class LocalMediaEngine {

    companion object {

        private const val STATE_ERROR = -1

        private const val STATE_IDLE = 0

        private const val STATE_PREPARING = 1

        private const val STATE_PREPARED = 2

        private const val STATE_PLAYING = 3

        private const val STATE_PAUSED = 4

        private const val STATE_PLAYBACK_COMPLETED = 5
    }

    /**
     * Position in ms to apply once preparation finishes, where 0 means none. For example,
     * setPosition(5000) during preparation stores 5000 here, and the prepared listener seeks
     * there.
     */
    private var seekWhenPrepared: Int = 0

    private var mediaPlayer: MediaPlayer? = null

    private var currentState = STATE_IDLE

    /**
     * The state callers asked for. Because pause() sets it during preparation, the prepared
     * listener does not start playback.
     */
    private var targetState = STATE_IDLE

    private var lastPath: String? = null

    private var lastCycle = false

    private fun create() {
        mediaPlayer = MediaPlayer()
        //设置音频流类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer?.setAudioAttributes(
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            )
        } else {
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        mediaPlayer?.setOnPreparedListener {
            currentState = STATE_PREPARED
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared)
            }
            if (targetState == STATE_PLAYING) {
                start()
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer?.setOnErrorListener { mp, what, extra ->
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            AppManager.instance.audioMixingListener?.onAudioMixingStateChanged(
                714,
                701
            )
            return@setOnErrorListener true
        }
        mediaPlayer?.setOnCompletionListener {
            currentState = STATE_PLAYBACK_COMPLETED
            targetState = STATE_PLAYBACK_COMPLETED
        }
    }

    private fun start() {
        if (isInPlaybackState()) {
            mediaPlayer?.start()
            currentState = STATE_PLAYING
            AppManager.instance.audioMixingListener?.onAudioMixingStateChanged(
                710,
                0
            )
        }
        // Set even when the player is not yet prepared, so the prepared listener can start
        // playback later.
        targetState = STATE_PLAYING
    }

    fun play(path: String, cycle: Boolean): Int {
        resetPlayer()
        // Stored after resetPlayer, because resetPlayer clears lastPath and lastCycle.
        lastPath = path
        lastCycle = cycle
        seekWhenPrepared = 0
        try {
            create()
            mediaPlayer?.run {
                when {
                    path.startsWith("http://") || path.startsWith("https://") -> {
                        setDataSource(path)
                    }
                    else -> {
                        setDataSource(ResourceHelper.getContext(), Uri.parse(path))
                    }
                }
                isLooping = cycle
                prepareAsync()
            }
            currentState = STATE_PREPARING
            targetState = STATE_PLAYING
        } catch (e: Exception) {
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            AppManager.instance.audioMixingListener?.onAudioMixingStateChanged(
                714,
                701
            )
        }
        // Returns the same constant on every path, including failure; errors surface only through
        // the listener.
        return 9927
    }

    private fun seekTo(msec: Int): Int {
        // When the player is ready, it seeks now and clears the pending value; otherwise the
        // position waits in seekWhenPrepared.
        var pendingSeek = msec
        if (isInPlaybackState()) {
            mediaPlayer?.seekTo(pendingSeek)
            pendingSeek = 0
        }
        seekWhenPrepared = pendingSeek
        return 9927
    }

    fun pause(): Int {
        if (isInPlaybackState()) {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
                currentState = STATE_PAUSED
                AppManager.instance.audioMixingListener?.onAudioMixingStateChanged(
                    711,
                    0
                )
            }
        }
        targetState = STATE_PAUSED
        return 9927
    }

    fun resume(): Int {
        // Rebuilds the player from lastPath with seekWhenPrepared reset to 0, so playback restarts
        // from the beginning. With no earlier path it returns without playing.
        return lastPath?.let { play(it, lastCycle) } ?: 9927
    }

    fun release() {
        resetPlayer(true)
        AppManager.instance.audioMixingListener?.onAudioMixingStateChanged(
            713,
            0
        )
    }

    fun getDuration(): Int {
        return if (isInPlaybackState()) {
            mediaPlayer?.duration ?: -1
        } else {
            -1
        }
    }

    fun getCurrentPosition(): Int {
        return if (isInPlaybackState()) {
            mediaPlayer?.currentPosition ?: 0
        } else {
            0
        }
    }

    fun setPosition(msec: Int): Int {
        return seekTo(msec)
    }

    private fun isInPlaybackState(): Boolean {
        // True in the prepared, playing, paused and completed states.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING
    }

    private fun resetPlayer(clearTargetState: Boolean = false): Int {
        mediaPlayer?.run {
            reset()
            release()
        }
        mediaPlayer = null
        currentState = STATE_IDLE
        lastCycle = false
        lastPath = null
        // Only release() clears the target; play() sets it to playing again right after.
        if (clearTargetState) {
            targetState = STATE_IDLE
        }
        return 9927
    }

}
