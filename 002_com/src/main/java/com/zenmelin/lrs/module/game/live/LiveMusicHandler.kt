/*
 * Connects a live room's KTV mode to the main screen's KTV button, a music console dialog and a
 * floating lyric controller. Incoming Live protocol messages drive it. The KTV state message sets
 * isModelOpened, whose setter registers this object with LiveSongMgr or removes it and updates the
 * button and the console. Play-state callbacks and play-progress messages then update the console
 * and spin part of the button. The console calls back here to toggle lyrics or search songs, and
 * onDestroy unregisters and releases everything.
 */
package com.zenmelin.lrs.module.game.live

import android.animation.ObjectAnimator
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.zenmelin.lrs.ktx.printNoNetwork
import com.zenmelin.lrs.ktx.setSelectedState
import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.module.game.live.musicconsole.Music
import com.zenmelin.lrs.module.game.live.musicconsole.MixingState
import com.zenmelin.lrs.module.game.live.musicconsole.Song
import com.zenmelin.lrs.module.game.live.musicconsole.SongCtrl
import com.zenmelin.lrs.module.game.live.dialog.LiveMusicConsoleView
import com.zenmelin.lrs.module.game.live.dialog.LiveMusicConsoleViewCallback
import com.zenmelin.lrs.module.game.live.ui.voice.MusicFloatingController
import com.zenmelin.lrs.module.game.live.ui.voice.SongSearchActivity
import com.zenmelin.lrs.util.AnalyticsUtil
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.util.LogUtil

class LiveMusicHandler(val activity: LiveMainActivity) : LiveMusicConsoleViewCallback, LiveSongMgr.MusicPlayCallback {

    /**
     * Created on the first openLyricView call and reused after that, so the callbacks that forward
     * to it do nothing until the console has been opened once.
     */
    private var mVoiceLiveSingerCtrlDialog: LiveMusicConsoleView? = null
    private val mBtnKtv: ViewGroup
    /**
     * The button's last child is the part that spins while music plays.
     */
    private val rotateView: View
    private var mBtnKtvRotationAnim: ObjectAnimator? = null

    // 悬浮窗
    private var mMusicFloatingController: MusicFloatingController? = null

    private var modelOpened = false

    var isModelOpened: Boolean
        get() = modelOpened
        set(value) {
            // The new value is stored first, so the later steps all see it.
            modelOpened = value
            LiveSongMgr.setModelOpened(value)
            mBtnKtv.setSelectedState(modelOpened)
            toggleKTVModel(value)
            // Only closing dismisses the console; opening never shows it here, which is left to
            // the click handler and onLiveKtvStateChangedIssue.
            if (!modelOpened) mVoiceLiveSingerCtrlDialog?.let { if(it.isShowing) it.dismiss() }
            mMusicFloatingController?.setKtvOpen(value)
        }

    init {
        mBtnKtv = activity.findViewById(ResourceHelper.getResourceId("btn_ktv"))
        rotateView = mBtnKtv.getChildAt(mBtnKtv.childCount - 1)
        mBtnKtv.setOnClickListener {
            // When printNoNetwork returns true, the click does nothing.
            if (!printNoNetwork()) {
                if (isModelOpened) {
                    openLyricView()
                } else {
                    activity.showToast("未开启")
                }
            }
        }
        mMusicFloatingController = MusicFloatingController(activity)
    }

    fun setup() {
        if (modelOpened) {
            activity.presenter.stopKtv()
        }
        // Re-apply the player's current volumes
        AppManager.getInstance().bgmPlayer?.getMusicVolume()?.let { AppManager.getInstance().bgmPlayer?.setMusicVolume(it) }
        AppManager.getInstance().bgmPlayer?.getEffectVolume()?.let { AppManager.getInstance().bgmPlayer?.setEffectVolume(it) }
    }

    private fun openLyricView() {
        if (mVoiceLiveSingerCtrlDialog == null) {
            mVoiceLiveSingerCtrlDialog = LiveMusicConsoleView(activity, this)
        }
        if (mVoiceLiveSingerCtrlDialog?.isShowing == false) {
            mVoiceLiveSingerCtrlDialog?.show()
        }
        activity.presenter.showLyricPanel()
    }

    private fun closeDialog() {
        mVoiceLiveSingerCtrlDialog?.dismiss()
    }

    private fun toggleKTVModel(isKTVOpen: Boolean) {
        LogUtil.debug("toggleKTVModel $isKTVOpen")
        if (isKTVOpen) {
            LiveSongMgr.addMusicPlayCallback(this)
        } else {
            LiveSongMgr.removeMusicPlayCallback(this)
        }
    }

    override fun onMusicPlayCountDownOnChanged(music: Music?, left: Int, mixingState: MixingState) {
        mVoiceLiveSingerCtrlDialog?.updateCountDown(music, left, mixingState)
    }

    override fun onMusicPlayStateChanged(music: Music?, state: MixingState) {
        mVoiceLiveSingerCtrlDialog?.updateMusicState(music, state)
        // Only PLAY and RESUME count as playing; any other state stops the spin and resets the
        // rotation.
        updateBtnKTVState(state == MixingState.PLAY || state == MixingState.RESUME) // 更新主界面的 btnKTV 状态
    }

    private fun updateBtnKTVState(playing: Boolean) {
        if (playing) {
            // Built once and reused: one full turn every 1500 ms, linear, repeating forever from
            // 0°.
            if (mBtnKtvRotationAnim == null) {
                mBtnKtvRotationAnim = ObjectAnimator.ofFloat(rotateView, "rotation", 0f, 360f)
                mBtnKtvRotationAnim?.duration = 1500
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // setAutoCancel exists only from API 18, hence the version check.
                    mBtnKtvRotationAnim?.setAutoCancel(true)
                }
                mBtnKtvRotationAnim?.interpolator = LinearInterpolator()
                mBtnKtvRotationAnim?.repeatCount = ObjectAnimator.INFINITE
                mBtnKtvRotationAnim?.repeatMode = ObjectAnimator.RESTART
            }
            // Calling start again would jump the spinner back to 0°, so it is started only when
            // idle.
            if (mBtnKtvRotationAnim != null && !mBtnKtvRotationAnim!!.isStarted && !mBtnKtvRotationAnim!!.isRunning) {
                mBtnKtvRotationAnim?.start()
            }
        } else {
            mBtnKtvRotationAnim?.let {
                // end() leaves the view at the final 360°, so the rotation is set back to 0
                // explicitly.
                if (it.isStarted || it.isRunning) it.end()
            }
            rotateView.rotation = 0f
        }
    }

    fun onLivePlayerProgressIssue(msg: Live.SPlayProgress) {
        // A message without a song is treated as nothing playing.
        if (!msg.hasSong() || msg.song == null) {
            updateBtnKTVState(false)
            return
        }
        // Progress is passed to LiveSongMgr only while KTV mode is open; otherwise the button
        // stays still.
        if (modelOpened) {
            LiveSongMgr.updateProgress(msg.song, msg.progress, msg.song.state)
            updateBtnKTVState(msg.song.state == Live.SongState.PLAYING)
        } else {
            updateBtnKTVState(false)
        }
    }

    fun onLiveKtvStateChangedIssue(msg: Live.SKtvState) {
        // The setter runs first, so the play callback is registered before the console may open
        // below.
        isModelOpened = msg.isOpen
        // The room info is rebuilt with the new KTV flag and stored back through updateRoomInfo.
        LiveGameManager.roomInfo?.toBuilder()?.setIsKtv(msg.isOpen)?.build()?.let {
            LiveGameManager.updateRoomInfo(it)
        }
        // Only hosts and managers get the console opened for them.
        if (msg.isOpen && (LiveGameManager.isHost || LiveGameManager.isManager)) {
            openLyricView()
        }
        mMusicFloatingController?.setKtvOpen(msg.isOpen)
    }

    fun onLiveGetSongListIssue(msg: Live.SGetSongList) {
        // Each proto song becomes a SongCtrl that carries its state, and the console receives the
        // list only if it already exists.
        val songs = msg.songsList.map {
            val ctrl = SongCtrl.create(it.id, Song.fromProto(it))
            ctrl.state = it.state
            ctrl
        }
        mVoiceLiveSingerCtrlDialog?.setSongs(songs)
    }

    fun onDestroy() {
        // Removing is safe to call even when the callback was never added, as when KTV mode stayed
        // closed.
        LiveSongMgr.removeMusicPlayCallback(this)
        mBtnKtvRotationAnim?.cancel()
        mMusicFloatingController?.release()
        closeDialog()
    }

    override fun onSongLrcClick(view: View, isChecked: Boolean, current: SongCtrl?) {
        // Checked shows the floating lyrics; unchecked hides them and logs one event for hosts or
        // managers and another for other users.
        if (isChecked) {
            openSongCtrl(current)
        } else {
            mMusicFloatingController?.hideLyric()
            if (LiveGameManager.isManager || LiveGameManager.isHost) {
                AnalyticsUtil.onEvent("房主关闭歌词")
            } else {
                AnalyticsUtil.onEvent("用户关闭歌词")
            }
        }
    }

    private fun openSongCtrl(current: SongCtrl?) {
        if (current != null) {
            // Lyrics appear only when LiveSongMgr reports PLAY; a null song or any other state
            // leaves them hidden.
            if (LiveSongMgr.getPlayState() == MixingState.PLAY) {
                mMusicFloatingController!!.reset()
                mMusicFloatingController!!.showLyric(current.song.id.toString(), current.song.name)
            }
        }
    }

    override fun onSongListClick(view: View) {
        SongSearchActivity.start(activity)
        AnalyticsUtil.onEvent("点歌按钮点击")
    }
}
