/*
 * The hooks the music console calls when the lyric switch flips or the song list button is tapped.
 */
package com.zenmelin.lrs.module.game.live.dialog

import android.view.View
import com.zenmelin.lrs.module.game.live.musicconsole.SongCtrl

/** What the music console hands to the room: the lyric switch and the song picking button. */
interface LiveMusicConsoleViewCallback {
    /**
     * current is null when the room's song is not in the console's list.
     */
    fun onSongLrcClick(view: View, isChecked: Boolean, current: SongCtrl?)
    fun onSongListClick(view: View)
}
