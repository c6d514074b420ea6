/*
 * Pairs a room-list id with its Song; create is the only way to build one, and state starts at
 * WAITING.
 */
package com.zenmelin.lrs.module.game.live.musicconsole

import com.zenmelin.wolf.common.protocol.Live

/** A row of the music console: a song of the room's list with its state (waiting, playing, paused). */
class SongCtrl private constructor(val id: Long, val song: Song) {

    var state: Live.SongState = Live.SongState.WAITING

    companion object {
        @JvmStatic
        fun create(id: Long, song: Song): SongCtrl = SongCtrl(id, song)
    }
}
