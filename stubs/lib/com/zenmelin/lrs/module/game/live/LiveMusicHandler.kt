package com.zenmelin.lrs.module.game.live

import com.zenmelin.wolf.common.protocol.Live

/**
 * TEMPORARY stand-in for the room's music handler, whose first-commit file
 * (002_com/.../module/game/live/LiveMusicHandler.kt) stays excluded until the KTV/music issue
 * (issue 13) brings it in with its parts; that issue deletes this file. It keeps only the KTV
 * state that VoiceLiveRoomView sets and reads.
 */
class LiveMusicHandler(val activity: LiveMainActivity) {

    var isModelOpened: Boolean = false
        set(value) {
            field = value
            LiveSongMgr.setModelOpened(value)
        }

    fun setup() {
        if (isModelOpened) activity.presenter.stopKtv()
    }

    fun onLivePlayerProgressIssue(msg: Live.SPlayProgress) {}

    fun onLiveGetSongListIssue(msg: Live.SGetSongList) {}

    fun onLiveKtvStateChangedIssue(msg: Live.SKtvState) {
        isModelOpened = msg.isOpen
        LiveGameManager.roomInfo?.toBuilder()?.setIsKtv(msg.isOpen)?.build()?.let { LiveGameManager.updateRoomInfo(it) }
    }

    fun onDestroy() {}
}
