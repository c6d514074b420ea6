/*
 * Drives the widgets every live room shares. onContentViewChanged must run once the layout exists:
 * it finds the title, input, chat and button views by name and registers as the audio mixing
 * listener and on EventBus. onPageDestroyed undoes both and dismisses every tracked dialog. The
 * presenter calls the on…Issue methods with socket messages after the managers are updated; these
 * move users between seat views, keep the online count and add chat rows. User input such as seat
 * taps, sending, emoji and bottom-sheet events goes back out through the presenter. Subclasses
 * supply the layout and override the hooks.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.lrs.manager.AppManager
import android.app.AlertDialog
import android.app.Dialog
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.setOnSafeClick
import com.zenmelin.lrs.manager.LiveEngineEventHandlerEx
import com.zenmelin.lrs.module.game.live.data.VLiveMessage
import com.zenmelin.lrs.module.game.live.dialog.LiveBottomEvent
import com.zenmelin.lrs.module.game.live.dialog.LiveUserDetailDialog
import com.zenmelin.lrs.module.game.live.dialog.LiveUserDetailEvent
import com.zenmelin.lrs.module.game.live.widget.LiveAvatarLayout
import com.zenmelin.lrs.module.game.live.widget.LiveAvatarView
import com.zenmelin.lrs.module.game.live.widget.LiveRoomTitleView
import com.zenmelin.lrs.module.game.live.widget.LiveRoomTitleViewListener
import com.zenmelin.lrs.module.present.PersonPopItem
import com.zenmelin.lrs.module.present.PresentDialogFragment
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Room
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The part every live room shares: title bar, seats, chat and the socket messages about people
 * and seats. LiveMainPresenter hands it the messages; subclasses add the room type's own parts.
 */
abstract class LiveRoomViewImpl(val activity: LiveMainActivity) : LiveEngineEventHandlerEx,
        LiveAvatarLayout.OnAvatarViewClickListener, LiveRoomTitleViewListener {

    /**
     * Read through the activity each time, so it is valid only after bindView has built the
     * presenter.
     */
    val presenter: LiveMainPresenter
        get() = activity.presenter

    private var avatarLayout: LiveAvatarLayout? = null
    private var titleView: LiveRoomTitleView? = null
    private var inputView: EditText? = null
    /**
     * Dialogs opened from here, kept so onPageDestroyed can dismiss those still showing.
     */
    private val dialogs = ArrayList<Dialog>()
    /**
     * Local online count: set from the online list, then moved by one on each join and leave.
     */
    private var onlineCount = 0
    /**
     * Whether this user is in the seat queue, tracked from their own microphone messages.
     */
    private var arranged = false

    abstract fun getContentView(): Int

    open fun onContentViewChanged() {
        AppManager.get().audioMixingListener = this
        titleView = activity.findViewByName("liveTitleView")
        titleView?.setLiveRoomTitleViewListener(this)
        titleView?.showCloseView = true
        titleView?.showVoiceInputView = true
        inputView = activity.findViewByName("inputView")
        // activity.chatView stays null until this runs, which is why the chat calls below go
        // through ?.
        activity.chatView = LiveChatView(activity.findViewByName<ScrollView>("chatScroll"), activity.findViewByName<LinearLayout>("chatList"))
        activity.findViewByName<android.view.View>("btn_send").setOnSafeClick { sendInput() }
        activity.findViewByName<android.view.View>("btn_emoji").setOnSafeClick { showEmojiDialog() }
        EventBus.getDefault().register(this)
    }

    fun getTitleView(): LiveRoomTitleView? = titleView

    fun setAvatarLayout(layout: LiveAvatarLayout) {
        avatarLayout = layout
    }

    fun getAvatarLayout(): LiveAvatarLayout? = avatarLayout

    /** Managers and the host may chat even while public chat is closed. */
    fun isPublicChatAllowed(): Boolean = LiveGameManager.isHost() || LiveGameManager.isRoomAdmin()

    /**
     * Compares the voice engine's numeric uid with the user id string.
     */
    fun isSelf(uid: Int): Boolean = LiveGameManager.getUserId() == uid.toString()

    fun inArrange(): Boolean = arranged

    open fun onLiveRoomInfoIssue(msg: Live.SRoomInfo) {
        titleView?.title = "语音房"
        titleView?.liveId = msg.room.roomNo
        setupRoomBase(msg.room, null)
    }

    open fun setupRoomBase(room: Live.RoomBase, type: Live.RoomChangeType?) {
        titleView?.liveId = room.roomNo
    }

    /** Frees the user's own seat on this screen (before the layout is rebuilt) and mutes the voice. */
    fun resetSeat() {
        avatarLayout?.getAllPositions()?.firstOrNull { it.positionWrapper?.user?.userId == LiveGameManager.getUserId() }?.setAsFreeSite()
        LiveGameManager.setVoiceEnabled(false)
    }

    /** Opens the first seat-count seats and locks the rest. */
    fun refreshSeatLayout() {
        // Seat views are taken in layout order: with 5 open seats, indexes 0 to 4 stay open, while
        // 5 and up are marked closed and locked and their user is dropped from LiveRoomManager;
        // open seats without a user are shown as free.
        val open = LiveGameManager.getSeatOpenCount()
        avatarLayout?.getPositionViews(Live.PositionType.POSITION_SEAT)?.forEachIndexed { i, view ->
            val wrapper = view.positionWrapper ?: return@forEachIndexed
            wrapper.position = wrapper.position.toBuilder().setOpen(i < open).build()
            if (i >= open) {
                view.setAsLockSite()
                // An empty id is passed when the locked seat had no user.
                LiveRoomManager.move(wrapper.user?.userId ?: "", null)
            } else if (wrapper.isEmpty()) {
                view.setAsFreeSite()
            }
        }
    }

    open fun onLiveSeatSettingIssue(msg: Live.SSeatSetting) {
        // The new open-seat count is stored before refreshSeatLayout reads it.
        LiveGameManager.setSeatNum(msg.num)
        refreshSeatLayout()
    }

    open fun onLiveUserManagerIssue(msg: Live.SUserManage) {}

    open fun onLiveRoomUserListIssue(msg: Live.SUserList) {}

    fun setOnlineCount(count: Int) {
        onlineCount = count
        titleView?.onlineCount = count
    }

    open fun onLiveRoomUserJoinIssue(msg: Live.SJoinRoom) {
        // Each join adds one to the count and a system chat line with the nickname, or with the
        // user id when the nickname is empty.
        titleView?.onlineCount = ++onlineCount
        activity.chatView?.addMessage(VLiveMessage.system("进入了房间", msg.user.nickName.ifEmpty { msg.user.userId }, false))
    }

    open fun onLiveRoomUserLeaveIssue(msg: Live.SLeaveRoom) {
        // Each leave subtracts one, and the title never shows less than zero; the leaver's seat
        // view is freed.
        titleView?.onlineCount = (--onlineCount).coerceAtLeast(0)
        avatarLayout?.getAllPositions()?.firstOrNull { it.positionWrapper?.user?.userId == msg.userId }?.setAsFreeSite()
    }

    /** Moves the user: off their seat, then onto the new one unless they went to the audience. */
    open fun onLiveMicrophoneManageIssue(msg: Live.SMicrophoneManage) {
        val user = msg.targetUser
        if (user.userId == LiveGameManager.getUserId()) {
            // For this user's own messages, asking for the queue sets the flag, starting or ending
            // the queue is handled below, and any other op clears it.
            when (msg.op) {
                Live.MicrophoneOp.REQUEST_FOR_ARRANGE -> arranged = true
                Live.MicrophoneOp.START_ARRANGE, Live.MicrophoneOp.END_ARRANGE -> Unit
                else -> arranged = false
            }
        }
        // Starting or ending the queue clears the flag no matter whose message it is.
        if (msg.op == Live.MicrophoneOp.START_ARRANGE || msg.op == Live.MicrophoneOp.END_ARRANGE) arranged = false
        // Only ARRANGE and the two request ops move a user; the other queue ops stop here.
        if (msg.op != Live.MicrophoneOp.ARRANGE && msg.op != Live.MicrophoneOp.REQUEST_FOR_MICROPHONE
                && msg.op != Live.MicrophoneOp.REQUEST_FOR_AUDIENCE) return
        // The user's old seat is freed first, so they never show on two seats.
        avatarLayout?.getAllPositions()?.firstOrNull { it.positionWrapper?.user?.userId == user.userId }?.setAsFreeSite()
        val to = msg.toPosition
        // A move to the audience only frees the old seat; a seat or anchor target gets the user,
        // the new position and the user's avatar.
        if (to.type != Live.PositionType.POSITION_AUDIENCE) {
            avatarLayout?.getAvatarView(to.type, to.num)?.let { view ->
                view.positionWrapper?.user = user
                view.positionWrapper?.position = to
                view.setAsUserSite(user)
            }
        }
    }

    fun onRoomMessageIssue(msg: Room.SRoomMessage) {
        val nick = msg.nickName.ifEmpty { msg.userId }
        // Emoji messages carry an emoji id in text. The chat shows the emoji's name in brackets,
        // or the raw id when the catalogue has no match, and the sender's seat shows the effect.
        if (msg.type == Room.RoomMessageType.EMOJI) {
            val emoji = LiveResource.findEmojiById(msg.text)
            findUserView(msg.userId)?.sendEmojiMessage(emoji, 0)
            activity.chatView?.addMessage(VLiveMessage.user("[${emoji?.name ?: msg.text}]", nick, msg.userId, msg.userStatus.number))
        } else {
            // Plain text also appears on the sender's seat view when they are seated.
            findUserView(msg.userId)?.sendMessage(msg.text)
            activity.chatView?.addMessage(VLiveMessage.user(msg.text, nick, msg.userId, msg.userStatus.number))
        }
    }

    fun onMicrophoneForbidden(position: Live.Position, forbid: Boolean) {
        avatarLayout?.getAvatarView(position.type, position.num)?.showForbidVoiceView(forbid)
    }

    /** The voice engine's speakers: a seat's wave runs while its user speaks. */
    open fun onAudioVolumeIndication(userId: String, volume: Int) {
        val view = findUserView(userId) ?: return
        // The wave runs only for a positive volume on a seat whose microphone is not known to be
        // closed; a missing position counts as open.
        if (volume > 0 && view.positionWrapper?.position?.microphoneOpen != false) view.startAudioAnim() else view.stopAudioAnim()
    }

    private fun findUserView(userId: String): LiveAvatarView? =
            avatarLayout?.getAllPositions()?.firstOrNull { it.positionWrapper?.user?.userId == userId }

    private fun sendInput() {
        // Blank input is dropped, and the host and admins may send even while public chat is
        // closed.
        val text = inputView?.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        if (!isPublicChatAllowed() && LiveGameManager.isPublicChatClosed()) {
            activity.showToast("公屏聊天已关闭")
            return
        }
        presenter.sendChat(text, Room.RoomMessageType.PLAIN)
        inputView?.setText("")
    }

    /** The emoji catalogue; a pick is sent to the room, which shows it on the sender's seat. */
    private fun showEmojiDialog() {
        LiveResource.getEmojiEffects().subscribe({ list ->
            val dialog = AlertDialog.Builder(activity).setTitle("表情")
                    .setItems(list.map { it.name }.toTypedArray()) { _, which ->
                        presenter.sendChat(list[which].id, Room.RoomMessageType.EMOJI)
                    }.show()
            trackDialog(dialog)
        }, { activity.showToast("表情加载失败") })
    }

    /** 逗一下: the catalogue of teases; a pick plays on the user's own seat. */
    open fun showDouYiDouBottomSelectionDialog(nick: String, avatar: String) {
        LiveResource.getDouYiDouEffects().subscribe({ list ->
            trackDialog(AlertDialog.Builder(activity).setTitle("逗一下 $nick")
                    .setItems(list.map { it.name }.toTypedArray()) { _, which ->
                        findUserView(LiveGameManager.getUserId())?.sendDouYiDouMessage(list[which])
                    }.show())
        }, { activity.showToast("加载失败") })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onLiveRoomBottomMoreEvent(event: LiveBottomEvent) {
        // Event types: 0 fills the input with an @-mention, 1 opens the tease list, 2 records the
        // gift target and opens the gift dialog for that one user, and 3 sends the user back to
        // the audience when a position is known; other values do nothing.
        when (event.type) {
            0 -> inputView?.setText("@${event.user.nickName} ")
            1 -> showDouYiDouBottomSelectionDialog(event.user.nickName, event.user.avatar)
            2 -> {
                activity.presentPresenter?.choose(event.user.userId)
                activity.showToast("送礼物给${event.user.nickName}")
                PresentDialogFragment.newInstance(2, LiveGameManager.getRoomNo(), arrayListOf(PersonPopItem(event.user.userId, 0, event.user.nickName, event.user.avatar)))
                        .show(activity.supportFragmentManager, "present")
            }
            3 -> event.position?.let { presenter.onUserAction(it, event.user) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onLiveUserDetailEvent(event: LiveUserDetailEvent) {}

    /** An empty open seat is taken; a user's seat opens their card; a locked seat says so. */
    override fun onAvatarClick(type: Live.PositionType, num: Int, avatarView: LiveAvatarView) {
        // Taps on views without a wrapper are ignored.
        val wrapper = avatarView.positionWrapper ?: return
        val user = wrapper.user
        if (user == null || wrapper.isEmpty()) {
            if (avatarView.isSeatLocked) {
                activity.showToast("座位已锁")
            } else if (LiveGameManager.isSeated(LiveGameManager.getUserId()) && type == Live.PositionType.POSITION_ANCHOR) {
                activity.showToast("主持位不能直接上")
            } else {
                presenter.requestSeat(wrapper.position)
            }
            return
        }
        val meOnSite = LiveGameManager.isSeated(LiveGameManager.getUserId())
        // The card is tracked so it is dismissed when the page is destroyed.
        trackDialog(LiveUserDetailDialog(activity, presenter, user, wrapper.position, meOnSite, true).apply { show() })
    }

    open fun onCloseViewClick() {
        leaveRoom()
    }

    fun leaveRoom() {
        // The leave message goes out first, then both managers are emptied so the next room starts
        // blank, then the screen closes, and its onDestroy detaches the presenter.
        presenter.leave()
        LiveGameManager.clear()
        LiveRoomManager.clear()
        activity.finish()
    }

    fun trackDialog(dialog: Dialog) {
        dialogs.add(dialog)
    }

    open fun onJoinChannelSuccess(rejoin: Boolean, channel: String, uid: Int) {}

    override fun onAudioMixStateChanged(state: Int, errorCode: Int) {}

    /** The voice engine's (and the local song player's) mixing report, under the room's name for it. */
    override fun onAudioMixingStateChanged(state: Int, errorCode: Int) = onAudioMixStateChanged(state, errorCode)

    open fun onPageDestroyed() {
        // Clears the listener only if it is still this view, so a room view that registered later
        // stays hooked up.
        if (AppManager.get().audioMixingListener === this) AppManager.get().audioMixingListener = null
        // The check avoids unregistering when the view never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        dialogs.forEach { if (it.isShowing) it.dismiss() }
        dialogs.clear()
    }

    override fun onMoreClick() {}

    /**
     * Back and close both leave the room through onCloseViewClick, the same path as the system
     * back key.
     */
    override fun onBackClick() {
        onCloseViewClick()
    }

    override fun onOnlineClick() {}

    override fun onCloseClick() {
        onCloseViewClick()
    }

    override fun onInviteClick() {}

    override fun onVoiceInputToggled(opened: Boolean) {
        activity.showToast(if (opened) "已打开麦克风" else "已关闭麦克风")
    }
}
