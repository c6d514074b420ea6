/*
 * Wraps a LocalMediaEngine for playback and maps 0-100 volumes onto the system music stream's own
 * scale.
 */
package com.zenmelin.lrs.manager

import android.content.Context
import android.media.AudioManager
import com.zenmelin.wolf.common.ResourceHelper

/**
 * AppManager's background music: one track through the local media engine, which reports its
 * states to AppManager's mixing listener. The music volume is the music stream's; the effect
 * volume is kept for the voice engine (the local sound pool plays effects at full volume).
 */
class MixingPlayer : AppManager.BgmPlayer {

    private val engine = LocalMediaEngine()
    private var effectVolume = 100

    override fun play(url: String) {
        engine.play(url, false)
    }

    override fun pause() {
        engine.pause()
    }

    override fun resume() {
        engine.resume()
    }

    override fun stop() {
        // stop releases the engine rather than pausing it, and stopBgm makes the same call.
        engine.release()
    }

    override fun stopBgm() = stop()

    override fun getDuration(): Int = engine.getDuration()

    override fun getCurrentPosition(): Int = engine.getCurrentPosition()

    private fun audio() = ResourceHelper.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun getMusicVolume(): Int {
        val max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Scales the stream index to a percent, rounding down: index 7 of max 15 gives 46. A max
        // of 0 returns 0 instead of dividing by zero.
        return if (max <= 0) 0 else audio().getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max
    }

    override fun setMusicVolume(volume: Int) {
        val max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The volume is clamped to 0-100 and then rounded to the nearest index: 50 with max 15
        // gives (750+50)/100 = 8. Flag 0 shows no system volume UI.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, (volume.coerceIn(0, 100) * max + 50) / 100, 0)
    }

    override fun getEffectVolume(): Int = effectVolume

    override fun setEffectVolume(volume: Int) {
        // This is only stored, clamped to 0-100, and the effects engine never reads it here.
        effectVolume = volume.coerceIn(0, 100)
    }
}
