/*
 * A bottom dialog that controls the room's song player through LiveSongMgr.musicHandler: play,
 * pause, next and tapped rows send requests to the room instead of playing anything directly. The
 * room's replies come back as updateMusicState and updateCountDown, which only redraw the labels
 * and button. setSongs replaces the list that current() and the next button search. Volume goes
 * straight to the bgm player, and the lyric and song list buttons are handed to the callback.
 */
package com.zenmelin.lrs.module.game.live.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.module.game.live.LiveMainActivity
import com.zenmelin.lrs.module.game.live.LiveSongMgr
import com.zenmelin.lrs.module.game.live.musicconsole.MixingState
import com.zenmelin.lrs.module.game.live.musicconsole.Music
import com.zenmelin.lrs.module.game.live.musicconsole.SongCtrl
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Live

/**
 * The room's music console (KTV): the room's song list (a tapped song plays), play/pause, next,
 * the music volume, the lyric switch and song picking, with the player's state and time left.
 */
class LiveMusicConsoleView(activity: LiveMainActivity, private val callback: LiveMusicConsoleViewCallback) : Dialog(activity) {

    /**
     * The last list from setSongs; current() and the next button search it by song id.
     */
    private var songs: List<SongCtrl> = emptyList()
    private val songList: LinearLayout
    private val nameView: TextView
    private val stateView: TextView
    private val countDownView: TextView
    private val playButton: Button

    init {
        setContentView(ResourceHelper.getLayoutId("dialog_live_music_console"))
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        songList = view("song_list")
        nameView = view("music_name")
        stateView = view("music_state")
        countDownView = view("music_count_down")
        playButton = view("btn_play")
        playButton.setOnClickListener {
            val state = LiveSongMgr.getPlayState()
            // While playing, the button pauses the room's song; otherwise it plays the current
            // song, else the first listed, and with neither it does nothing.
            if (state == MixingState.PLAY || state == MixingState.RESUME) {
                LiveSongMgr.musicHandler.pause()
            } else {
                (current() ?: songs.firstOrNull())?.let { LiveSongMgr.musicHandler.play(it.id) }
            }
        }
        view<Button>("btn_next").setOnClickListener {
            // With nothing current indexOf gives -1, so next picks index 0; at the last song
            // getOrNull returns null and nothing is sent.
            val at = songs.indexOf(current())
            songs.getOrNull(at + 1)?.let { LiveSongMgr.musicHandler.play(it.id) }
        }
        val volume = view<SeekBar>("music_volume")
        // Read once when the dialog is built.
        volume.progress = AppManager.get().bgmPlayer.musicVolume
        volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user write the volume, so setting progress from code sends
                // nothing back.
                if (fromUser) AppManager.get().bgmPlayer.musicVolume = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // The current song is looked up at the moment the switch flips.
        view<CheckBox>("btn_lyric").setOnCheckedChangeListener { button, checked -> callback.onSongLrcClick(button, checked, current()) }
        view<Button>("btn_song_list").setOnClickListener { callback.onSongListClick(it) }
        // Starts with no song name until the room's state arrives.
        updateMusicState(null, LiveSongMgr.getPlayState())
    }

    private fun <T : android.view.View> view(name: String): T = findViewById(ResourceHelper.getViewId(name))

    /** The song the room plays or paused, else none. */
    private fun current(): SongCtrl? {
        // A current song missing from the list also gives null.
        val id = LiveSongMgr.musicHandler.current?.id ?: return null
        return songs.firstOrNull { it.id == id }
    }

    fun setSongs(list: List<SongCtrl>) {
        songs = list
        songList.removeAllViews()
        for (ctrl in list) {
            val row = layoutInflater.inflate(ResourceHelper.getLayoutId("item_live_music_song"), songList, false) as TextView
            // The mark follows each song's state in the list, not the local mixing state.
            val mark = when (ctrl.state) {
                Live.SongState.PLAYING -> "  ▶"
                Live.SongState.PAUSED -> "  ‖"
                else -> ""
            }
            // A null singer name shows as empty.
            row.text = "${ctrl.song.name} - ${ctrl.song.singerName ?: ""}$mark"
            // Tapping only sends a play request; the row redraws when a new list arrives.
            row.setOnClickListener { LiveSongMgr.musicHandler.play(ctrl.id) }
            songList.addView(row)
        }
    }

    fun updateCountDown(music: Music?, left: Int, state: MixingState) {
        // Left 75 shows 剩余 1:15; no music or -1 (unknown length) clears the text.
        countDownView.text = if (music == null || left < 0) "" else "剩余 %d:%02d".format(left / 60, left % 60)
    }

    fun updateMusicState(music: Music?, state: MixingState) {
        nameView.text = music?.name ?: "未播放"
        // No else branch, so a new MixingState value needs its own branch here.
        stateView.text = when (state) {
            MixingState.PLAY, MixingState.RESUME -> "播放中"
            MixingState.PAUSE -> "已暂停"
            MixingState.ERROR -> "播放失败"
            MixingState.STOP -> "已停止"
        }
        // The button offers pause only while playing or resumed.
        playButton.text = if (state == MixingState.PLAY || state == MixingState.RESUME) "暂停" else "播放"
    }
}
