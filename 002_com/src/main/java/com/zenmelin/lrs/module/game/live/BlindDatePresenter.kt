/*
 * Tracks a blind-date room's stage and this round's choices, and keeps the seat buttons in step
 * with them. Socket messages come in through the on...Issue methods. A stage start or room reset
 * goes through initStatus, which clears the choices and redraws the buttons. Choose messages fill
 * choices, and the couple list fills the confession panel and plays the soul-mate overlay.
 * onAvatarClick returns true only when it handled a tap itself, which happens when the host taps
 * their own anchor seat to ask for the next stage.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.lrs.module.game.live.data.PositionWrapper
import com.zenmelin.lrs.module.game.live.widget.BDSoulMateLayout
import com.zenmelin.lrs.module.game.live.widget.BlindDateUserLayout
import com.zenmelin.lrs.module.game.live.widget.LiveAvatarView
import com.zenmelin.wolf.common.protocol.Live

/**
 * A blind-date room's stages: init (guests take seats), choose (each guest picks a partner with
 * the button under a seat), publish (the pairs who chose each other are shown). The host moves
 * the stage on by tapping their own seat.
 */
class BlindDatePresenter(val activity: LiveMainActivity, private val roomView: VoiceLiveRoomView,
                         private val layout: BlindDateUserLayout) {

    var status: Live.LiveStatus = Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT
        private set
    /** Who chose whom in this round. */
    val choices = LinkedHashMap<String, String>()

    /**
     * Every stage change clears the round's choices, so an old choice never marks a button after
     * the stage moves on. updateButtons runs last so it sees the new stage.
     */
    fun initStatus(status: Live.LiveStatus) {
        this.status = status
        choices.clear()
        updateButtons()
    }

    fun setStatus(info: Live.StatusInfo) {
        initStatus(info.status)
    }

    /** Teasing and choosing are for the choose stage. */
    fun isActive(): Boolean = status == Live.LiveStatus.LIVE_STATUS_BLIND_DATE_CHOOSE

    /** The host may hand over only between rounds. */
    fun canChangeHost(): Boolean = status == Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT

    fun clear() {
        // Hides every position's bottom button and empties the panel; the stage and choices stay
        // as they are.
        layout.getAllPositions().forEach { it.setBottomButtonState(false, null, false, "") }
        layout.confessionLayout.clear()
    }

    fun onLiveRoomResetIssue(msg: Live.SRoomReset) {
        initStatus(Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT)
    }

    fun onLiveMicrophoneManageIssue(msg: Live.SMicrophoneManage) {
        // Seats may have changed, so the buttons are redrawn for whoever sits now.
        updateButtons()
    }

    fun onLiveRoomStatusStartIssue(msg: Live.SLiveStatusStart) {
        initStatus(msg.liveStatus.status)
        activity.showToast(when (status) {
            Live.LiveStatus.LIVE_STATUS_BLIND_DATE_CHOOSE -> "开始选择心动嘉宾"
            Live.LiveStatus.LIVE_STATUS_BLIND_DATE_PUBLISH -> "公布心动结果"
            else -> "新一轮相亲开始"
        })
        // Only a fresh round clears the panel; moving into choose or publish keeps the couples
        // already shown.
        if (status == Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT) layout.confessionLayout.clear()
    }

    fun onLiveRoomIncrTimeIssue(msg: Live.SIncrTime) {}

    fun onLiveRoomTestIncrTimeIssue(msg: Live.STestIncrTime) {}

    fun onBlindDateCountdownIssue(msg: Live.SCountdown) {}

    fun onBlindDateCPListChangeIssue(msg: Live.SCPListChange) {}

    fun onLiveBlindDateShowLoveResultIssue(msg: Live.SShowLoveResult) {}

    /** A choice: the chooser's button shows it is made. */
    fun onBlindDateChoosePartnerIssue(msg: Live.SChoosePartner) {
        // A later choice by the same user replaces the earlier one. Only the local user's own
        // choice changes their buttons, so only that triggers a redraw.
        choices[msg.userId] = msg.partnerId
        if (msg.userId == LiveGameManager.getUserId()) updateButtons()
    }

    /** The couples: each goes on the sweet-confession panel, and the soul-mate overlay plays them. */
    fun onBlindDateCPListIssue(msg: Live.SCPList) {
        val panel = layout.confessionLayout
        panel.clear()
        // At most three couples are shown, ranked 1 to 3 in list order. Each pair's score is the
        // sum of both users' loveDegree: 5 and 7 give 12.
        msg.resultsList.take(3).forEachIndexed { i, cp ->
            panel.addCp(Pair(i + 1, wrapper(cp.p1)), Pair(i + 1, wrapper(cp.p2)), 1, cp.p1.user.loveDegree + cp.p2.user.loveDegree)
        }
        // The overlay gets the full list, not just the first three, and is skipped when there are
        // no couples.
        if (msg.resultsCount > 0) {
            val root = activity.window.decorView as android.view.ViewGroup
            BDSoulMateLayout(activity).setData(msg.resultsList).show(root).start()
        }
    }

    /**
     * Builds an open seat with its microphone on for the couple member, so the panel can draw them
     * like a seated user.
     */
    private fun wrapper(user: Live.CPUser) = PositionWrapper(Live.Position.newBuilder()
            .setType(Live.PositionType.POSITION_SEAT).setNum(user.num).setUser(user.user).setOpen(true).setMicrophoneOpen(true).build(), user.num)

    fun onLiveChangeHostActionIssue(msg: Live.SChangeHost) {}

    /** The host's own seat moves the stage on; everything else is the room's usual handling. */
    fun onAvatarClick(type: Live.PositionType, num: Int, avatarView: LiveAvatarView): Boolean {
        // Only the host tapping the anchor seat they occupy counts; any other tap returns false so
        // the usual handling runs.
        if (type == Live.PositionType.POSITION_ANCHOR && LiveGameManager.isHost()
                && avatarView.positionWrapper?.user?.userId == LiveGameManager.getUserId()) {
            roomView.presenter.sendBlindDateOp(Live.BlindDateOp.BLIND_DATE_OP_NEXT_STATUS, "")
            return true
        }
        return false
    }

    /** While choosing, a seated guest sees "选TA" under every other guest ("已选" under the one chosen). */
    private fun updateButtons() {
        val me = LiveGameManager.getUserId()
        // Buttons appear only in the choose stage, and only when the local user sits in a seat.
        // The host on the anchor seat and audience members see none.
        val choosing = isActive() && layout.getPositionViews(Live.PositionType.POSITION_SEAT).any { it.positionWrapper?.user?.userId == me }
        layout.getPositionViews(Live.PositionType.POSITION_SEAT).forEach { view ->
            val userId = view.positionWrapper?.user?.userId
            val show = choosing && userId != null && userId != me
            val chosen = userId != null && choices[me] == userId
            view.setBottomButtonState(show, if (chosen) "已选" else "选TA", chosen, userId ?: "", false)
        }
    }
}
