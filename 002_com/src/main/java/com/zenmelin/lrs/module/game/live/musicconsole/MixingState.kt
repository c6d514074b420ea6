/*
 * Maps the voice engine's mixing callback codes to console states and takes the previous state, so
 * that playback after a pause reads as a resume.
 */
package com.zenmelin.lrs.module.game.live.musicconsole

/** What the room's song player does now, as the music console shows it. */
enum class MixingState {
    PLAY, RESUME, PAUSE, STOP, ERROR;

    companion object {
        /** The voice engine's mixing codes: 710 playing, 711 paused, 713 stopped, 714 failed. */
        @JvmStatic
        fun fromEngine(code: Int, was: MixingState): MixingState = when (code) {
            // For example, 710 after PAUSE gives RESUME; any code other than 710, 711 and 714
            // gives STOP.
            710 -> if (was == PAUSE) RESUME else PLAY
            711 -> PAUSE
            714 -> ERROR
            else -> STOP
        }
    }
}
