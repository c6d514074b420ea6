/*
 * Drives the voice live room screen in two sub-modes, a common voice room and a blind-date room,
 * on top of the shared live room view. Room info and reset messages rebuild the seat area through
 * setupSeatLayout. That method discards the previous mode presenter and installs either a
 * VoiceRoomPresenter or a BlindDatePresenter bound to a fresh user layout. Later mode messages go
 * to whichever presenter is set, so the other mode's messages are dropped by the null safe call.
 * Music and KTV messages go to LiveMusicHandler or the shared LiveSongMgr.musicHandler, and seat
 * changes end by rebuilding the person pop list through updateEasyPopPersons.
 */
package com.zenmelin.lrs.module.game.live

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.ktx.ActivityDialogListeners
import com.zenmelin.lrs.ktx.dp
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.setOnSafeClick
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.manager.ActivityManager
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.live.data.PositionWrapper
import com.zenmelin.lrs.module.game.live.dialog.LiveBottomEvent
import com.zenmelin.lrs.module.game.live.dialog.LiveUserDetailEvent
import com.zenmelin.lrs.module.game.live.dialog.UserReporter
import com.zenmelin.lrs.module.game.live.ui.voice.LiveChangeHostListAct
import com.zenmelin.lrs.module.game.live.ui.voice.LiveHostReplyDialog
import com.zenmelin.lrs.module.game.live.ui.voice.LiveRoomGiftRankAct
import com.zenmelin.lrs.module.game.live.ui.voice.VoiceRoomRankBottomFragment
import com.zenmelin.lrs.module.game.live.widget.BlindDateUserLayout
import com.zenmelin.lrs.module.game.live.widget.LiveAvatarView
import com.zenmelin.lrs.module.game.live.widget.QuickMessageLayout
import com.zenmelin.lrs.module.game.live.widget.VoiceUserLayout
import com.zenmelin.lrs.module.game.wolf.base.util.CountdownHelper
import com.zenmelin.lrs.module.present.PersonPopItem
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.lrs.widget.GameBackgroundView
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.NettyClient
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Room
import com.zenmelin.wolf.common.util.ToastUtil
import com.zenmelin.wolf.common.callback.SimpleCallback
import io.reactivex.schedulers.Schedulers

class VoiceLiveRoomView(activity: LiveMainActivity) : LiveRoomViewImpl(activity) {

    /**
     * View fields get their values in onContentViewChanged; before it runs they are null, and
     * every use here goes through a safe call.
     */
    private var scrollRootView: VerticalChildScrollableView? = null
    private var seatLayout: FrameLayout? = null
    /**
     * Hidden outside voice mode; inside it, updateSortMikeStatus sets both its visibility and its
     * label.
     */
    internal var btnSortMike: TextView? = null
    private var quickMsgLayout: QuickMessageLayout? = null
    private var mLiveMusicHandler: LiveMusicHandler? = null
    private var mBackgroundView: GameBackgroundView? = null
    private var mRankView: ImageView? = null
    private var mRankGiftView: ImageView? = null

    /**
     * setupSeatLayout leaves at most one of these two non-null: the voice presenter for
     * LIVE_COMMON, the blind-date one for LIVE_BLIND_DATE, and neither for any other sub type.
     */
    private var mVoiceRoomPresenter: VoiceRoomPresenter? = null
    private var mBlindRoomPresenter: BlindDatePresenter? = null

    override fun getContentView(): Int = ResourceHelper.getLayoutId("layout_live_voice_main")

    override fun onContentViewChanged() {
        super.onContentViewChanged()
        // Every lookup goes by resource name on the activity, and a new LiveMusicHandler is
        // created each time the content view changes.
        scrollRootView = activity.findViewByName("rootView")
        btnSortMike = activity.findViewByName("btn_sort")
        mBackgroundView = activity.findViewByName("backgroundView")
        mRankView = activity.findViewByName("btn_rank")
        mRankGiftView = activity.findViewByName("btn_rank_gift")
        quickMsgLayout = activity.findViewByName("quickMessageLayout")
        mLiveMusicHandler = LiveMusicHandler(activity)
        seatLayout = activity.findViewByName("seatLayout")
        mRankView?.setOnSafeClick {
            VoiceRoomRankBottomFragment.newInstance().show(activity.supportFragmentManager, "voice_rank")
        }
        mRankGiftView?.setOnSafeClick {
            LiveRoomGiftRankAct.start(activity, LiveGame.getRoomNo())
        }
        // A tapped quick message is sent as a PLAIN room message. A closed public chat blocks it
        // unless isPublicChatAllowed is true for this user. When the room requires real names, a
        // user with neither a bound phone nor real-name auth gets the identity dialog instead. The
        // send is subscribed on the io scheduler with no callbacks, so nothing here observes its
        // outcome.
        quickMsgLayout?.setItemClickAction(object : SimpleCallback<String>() {
            override fun onCallback(data: String) {
                if (!isPublicChatAllowed() && LiveGame.isPublicChatClosed()) {
                    ToastUtil.show("公屏聊天已关闭")
                } else {
                    val mustRealName = LiveGame.isRealNameRequired()
                    val identityVerified = UserManager.get().isPhoneBound() || UserManager.get().isRealNameAuth()
                    if (!mustRealName) {
                        NettyClient.send(Room.CRoomMessage.newBuilder()
                                .setRoomNo(LiveGame.getRoomNo())
                                .setText(data)
                                .setGameType(LiveGame.getGameType())
                                .setType(Room.RoomMessageType.PLAIN)
                                .build())
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                    } else if (!identityVerified) {
                        // The two buttons lead to phone binding and real-name auth; touching
                        // outside the dialog cancels it.
                        DialogHelper.showConfirmDialog(activity, true, "请完成身份信息认证",
                                "进行身份认证后才能进行该操作\n" + "完成以下任意一步操作即可完成认证",
                                "绑定手机", "实名认证",
                                ActivityDialogListeners.IdentityBindListener(activity),
                                ActivityDialogListeners.IdentityCancelListener(activity))
                                .setCanceledOnTouchOutside(true)
                    } else {
                        NettyClient.send(Room.CRoomMessage.newBuilder()
                                .setRoomNo(LiveGame.getRoomNo())
                                .setText(data)
                                .setGameType(LiveGame.getGameType())
                                .setType(Room.RoomMessageType.PLAIN)
                                .build())
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                    }
                }
            }
        })
    }

    /**
     * The old presenters are cleared and dropped on every call, even when the sub type is
     * unchanged. For a sub type that is neither common nor blind date, both stay null and
     * seatLayout keeps its previous children, because removeAllViews only runs inside the two
     * branches.
     */
    private fun setupSeatLayout(subType: Defined.LiveSubType, liveStatus: Live.StatusInfo? = null) {
        mVoiceRoomPresenter?.clear()
        mBlindRoomPresenter?.clear()

        mVoiceRoomPresenter = null
        mBlindRoomPresenter = null

        // Common room: a VoiceUserLayout is added 20dp below the top of seatLayout, the voice-room
        // background is set with a fixed fallback color, and a VoiceRoomPresenter is built over
        // that same layout.
        if (subType === Defined.LiveSubType.LIVE_COMMON) {
            val voiceUserLayout = VoiceUserLayout(activity)
            setAvatarLayout(voiceUserLayout)
            getAvatarLayout()?.setOnAvatarViewClickListener(this)
            seatLayout?.removeAllViews()
            val layoutParams = ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = 20.dp
            seatLayout?.addView(voiceUserLayout, layoutParams)
            mBackgroundView?.setBackgroundImage(ContextCompat.getDrawable(activity, ResourceHelper.getDrawableId("ui_bg_yuyinfang")),
                    0xFF3E3983.toInt())
            mVoiceRoomPresenter = VoiceRoomPresenter(activity, this, voiceUserLayout)
            presenter.changeBackground("yyf")
        } else if (subType === Defined.LiveSubType.LIVE_BLIND_DATE) {
            val blindDateUserLayout = BlindDateUserLayout(activity)
            setAvatarLayout(blindDateUserLayout)
            getAvatarLayout()?.setOnAvatarViewClickListener(this)
            // The bottom button of a blind-date seat sends CHOOSE_PARTNER with that seat's user
            // id; a seat with no user or no id sends nothing.
            getAvatarLayout()?.setOnBottomButtonClickAction { bottomView ->
                bottomView.positionWrapper?.user?.userId?.let { userId ->
                    presenter.sendBlindDateOp(Live.BlindDateOp.BLIND_DATE_OP_CHOOSE_PARTNER, userId)
                }
            }
            seatLayout?.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            seatLayout?.addView(blindDateUserLayout, layoutParams)
            mBackgroundView?.setBackgroundImage(ContextCompat.getDrawable(activity, ResourceHelper.getDrawableId("ui_bg_xiangqinfang")),
                    Color.rgb(164, 117, 218))
            mBlindRoomPresenter = BlindDatePresenter(activity, this, blindDateUserLayout)
            // The presenter starts in the INIT status; onLiveRoomInfoIssue applies the message's
            // real status afterwards through setStatus.
            mBlindRoomPresenter?.initStatus(Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT)
            presenter.changeBackground("xqf")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLiveRoomInfoIssue(msg: Live.SRoomInfo) {
        // The KTV flag drives both the music handler mode and touch interception on the scroll
        // root. onLiveRoomKtvStateChangedIssue later toggles the same interception.
        mLiveMusicHandler?.isModelOpened = msg.isKtv
        scrollRootView?.setInterceptTouchEvent(msg.isKtv)
        super.onLiveRoomInfoIssue(msg)

        // The title clock counts from the room's createTs and is shown only while LiveGame reports
        // the room as living.
        getTitleView()?.apply {
            liveBroadcastStartTime = msg.createTs
            showTimeView = LiveGame.isLiving()
        }

        val room = msg.room
        val subType = room.liveSubType
        // The seat layout is rebuilt on every room info message, so the positions below are always
        // filled into a fresh layout.
        setupSeatLayout(subType, msg.liveStatus)

        LiveGame.setSeatsCount(msg.seatsCount)

        // Anchors and seats are passed as pairs of position type and list, so one call fills both
        // rows.
        getAvatarLayout()?.setupPositions(
                Pair(Live.PositionType.POSITION_ANCHOR, msg.anchorsList),
                Pair(Live.PositionType.POSITION_SEAT, msg.seatsList))

        // Only a blind-date room has this presenter; in a common room the line does nothing.
        mBlindRoomPresenter?.setStatus(msg.liveStatus)

        // The queue count comes from the message here; the reset path passes 0.
        updateSortMikeStatus(LiveGame.isSortMikeOpened(), msg.arrangeNum)

        presenter.bindRoom(msg.room.roomNo, msg.room.exclusive)
        updateEasyPopPersons()
    }

    /**
     * Outside voice mode the button is always hidden. In voice mode it shows when queueing is
     * open, music is paused or the room is living. Example: arrange true with arrangeNum 3 gives a
     * visible button labelled "3" plus the queue suffix; arrange false gives the bare label.
     */
    private fun updateSortMikeStatus(arrange: Boolean, arrangeNum: Int) {
        if (!LiveGame.isVoiceMode()) {
            btnSortMike?.setVisible(false)
        } else {
            btnSortMike?.setVisible(arrange || LiveGame.isMusicPaused() || LiveGame.isLiving())
            btnSortMike?.text = if (arrange) "$arrangeNum" + "人排麦" else "排麦"
        }
    }

    /**
     * After the base setup, the boss seat is restyled and every position shows or hides its love
     * value according to LiveGame.isShowLoveValue().
     */
    override fun setupRoomBase(room: Live.RoomBase, type: Live.RoomChangeType?) {
        super.setupRoomBase(room, type)
        getAvatarLayout()?.getAvatarView(Live.PositionType.POSITION_SEAT, PositionWrapper.BOSS_SEAT)?.updateBoosSeatStyle()
        getAvatarLayout()?.getAllPositions()?.forEach { view ->
            view.showLoveValue(LiveGame.isShowLoveValue())
        }
    }

    /**
     * The action is blocked only when a blind-date presenter exists and reports itself inactive;
     * common rooms always fall through to super.
     */
    override fun showDouYiDouBottomSelectionDialog(nick: String, avatar: String) {
        val blindDatePresenter = mBlindRoomPresenter
        if (blindDatePresenter != null && !blindDatePresenter.isActive()) {
            activity.showToast("当前阶段不能发送逗一下")
        } else {
            super.showDouYiDouBottomSelectionDialog(nick, avatar)
        }
    }

    /**
     * The seat count and sub type go into LiveGame before the layout is rebuilt. LiveGame.reset()
     * runs after setupPositions, and the anchors from this message are registered after it,
     * skipping entries whose user id is empty.
     */
    fun onLiveRoomResetIssue(msg: Live.SRoomReset) {

        LiveGame.setSeatsCount(msg.seatsCount)
        LiveGame.setSubType(msg.liveSubType)
        // Report state collected through UserReporter is dropped on reset.
        UserReporter.clear()

        //先把自己释放了
        if (null != getAvatarLayout()?.getAvatarView(Live.PositionType.POSITION_SEAT, UserManager.get().userId)) {
            // resetSeat runs while the old layout is still installed, before setupSeatLayout swaps
            // in a new one for the reset sub type.
            resetSeat()
        }
        // No live status is passed here, so the parameter keeps its null default.
        setupSeatLayout(msg.liveSubType)
        getAvatarLayout()?.setupPositions(
                Pair(Live.PositionType.POSITION_ANCHOR, msg.anchorsList),
                Pair(Live.PositionType.POSITION_SEAT, msg.seatsList))


        LiveGame.reset()
        msg.anchorsList.forEach {
            if (it.user.userId.isNotEmpty()) {
                LiveGame.addAnchorUser(it.user.userId)
            }
        }

        if (LiveGame.isVoiceMode()) {
            updateSortMikeStatus(LiveGame.isSortMikeOpened(), 0)
            getAvatarLayout()?.getAvatarView(Live.PositionType.POSITION_SEAT, PositionWrapper.BOSS_SEAT)?.updateBoosSeatStyle()
        } else {
            btnSortMike?.setVisible(false)
        }
        // Forwarded last, after LiveGame and the new layout reflect the reset; it does nothing
        // outside blind-date mode.
        mBlindRoomPresenter?.onLiveRoomResetIssue(msg)

        updateEasyPopPersons(updateAll = true)
    }

    /**
     * With updateAll, the list is rebuilt from anchors first and then seats. Locked seats, empty
     * seats and the current user are left out, and the result replaces the presenter's list
     * through showPersons. Example: anchors [self, A] and seats [B locked, empty, C] give [A, C],
     * each with its position index. With updateAll false, only uid is added, with index 0 and an
     * empty nick and avatar. Nothing happens when the current user id is null.
     */
    fun updateEasyPopPersons(updateAll: Boolean = true, uid: String? = null) {

        val userId = UserManager.get().userId
        if (userId != null) {
            if (updateAll) {
                val anchors = getAvatarLayout()?.getAvatarViews(Live.PositionType.POSITION_ANCHOR)
                val seats = getAvatarLayout()?.getAvatarViews(Live.PositionType.POSITION_SEAT)
                val list = ArrayList<PersonPopItem>()
                anchors?.forEach {
                    if (!it.isSeatLocked && it.positionWrapper?.user != null && it.positionWrapper?.user?.userId != userId) {
                        val user = it.positionWrapper?.user
                        val index = it.positionWrapper?.index
                        // An anchor whose user id is empty is not listed.
                        if (user != null && index != null && user.userId.isNotEmpty()) {
                            list.add(PersonPopItem(user.userId, index, user.nickName, user.avatar))
                        }
                    }
                }
                seats?.forEach {
                    if (!it.isSeatLocked && it.positionWrapper?.user != null && it.positionWrapper?.user?.userId != userId) {
                        val user = it.positionWrapper?.user
                        val index = it.positionWrapper?.index
                        if (user != null && index != null) {
                            list.add(PersonPopItem(user.userId, index, user.nickName, user.avatar))
                        }
                    }
                }
                activity.presentPresenter?.showPersons(list)
            } else if (uid != null) {
                activity.presentPresenter?.addPerson(PersonPopItem(uid, 0, "", ""))
            }
        }
    }

    /**
     * Seat settings reach only the voice-room presenter; super is not called, so in a blind-date
     * room the message has no effect here.
     */
    override fun onLiveSeatSettingIssue(msg: Live.SSeatSetting) {
        mVoiceRoomPresenter?.onLiveSeatSettingIssue(msg)
    }

    /**
     * Only ADMIN messages are handled. ADD records the manager, posts a system chat line, and
     * moves this user from MEMBER to MANAGER when they are the target. DELETE moves them from
     * MANAGER back to MEMBER. Example: a MEMBER who is the target of ADD becomes MANAGER, while
     * any other status is left unchanged.
     */
    override fun onLiveUserManagerIssue(msg: Live.SUserManage) {
        if (msg.userType === Live.UserType.ADMIN) {
            if (msg.op === Live.UserManageOp.ADD) {
                LiveGame.addManager(msg.targetUser.userId)
                // The system line is formatted through the vr_assist_normal_tip string resource,
                // with the target's nick name inside the argument.
                activity.chatView?.addSystemMessage(activity.getString(ResourceHelper.getStringId("vr_assist_normal_tip"), "开心狼人：@${msg.targetUser.nickName} 已经被设置为管理员了"), true)

                if (LiveGame.getUserStatus() == Defined.LiveUserStatus.MEMBER && msg.targetUser.userId == UserManager.get().userId) {
                    LiveGame.setUserStatus(Defined.LiveUserStatus.MANAGER)
                }
            } else if (msg.op === Live.UserManageOp.DELETE) {
                LiveGame.removeManager(msg.targetUser.userId)
                if (LiveGame.getUserStatus() == Defined.LiveUserStatus.MANAGER && msg.targetUser.userId == UserManager.get().userId) {
                    LiveGame.setUserStatus(Defined.LiveUserStatus.MEMBER)
                }
            }
        }
    }

    /**
     * For type 3 events, a manager in voice mode opens the change-host list. In blind-date mode it
     * opens only when the presenter allows a host change; otherwise a toast is shown. Anyone else
     * gets presenter.onUserAction, and only if the event carries a position. Other types go to
     * super.
     */
    override fun onLiveRoomBottomMoreEvent(event: LiveBottomEvent) {
        if (event.type == 3) {
            if (LiveGame.isVoiceMode() && LiveGame.isManager(event.user.userId)) {
                LiveChangeHostListAct.start(activity)
            } else if (LiveGame.isBlindDateMode() && LiveGame.isManager(event.user.userId)) {
                if (mBlindRoomPresenter?.canChangeHost() == true) {
                    LiveChangeHostListAct.start(activity)
                } else {
                    activity.showToast("当前阶段无法下麦")
                }
            } else {
                event.position?.let { presenter.onUserAction(it, event.user) }
            }
        } else {
            super.onLiveRoomBottomMoreEvent(event)
        }
    }

    /**
     * The base handler runs first; code 13 then asks to end the live, and code 14 turns voice off
     * before asking to leave.
     */
    override fun onLiveUserDetailEvent(event: LiveUserDetailEvent) {
        super.onLiveUserDetailEvent(event)
        if (event.action.code == 13) {
            this.showFinishGameDialog()
        } else if (event.action.code == 14) {
            LiveGame.setVoiceEnabled(false)
            this.showExitGameDialog()
        }
    }

    /**
     * A living room whose anchor row holds this user asks to end the live. A living room without
     * them opens the report flow. A room that is not living asks to leave.
     */
    override fun onCloseViewClick() {
        if (LiveGame.isLiving()) {
            val view = getAvatarLayout()?.getAvatarView(Live.PositionType.POSITION_ANCHOR, UserManager.get().userId)
            if (view != null) {
                showFinishGameDialog()
                return
            }
        }
        if (LiveGame.isLiving()) {
            UserReporter.showReport(activity)
        } else {
            showExitGameDialog()
        }
    }

    /**
     * The left button only dismisses. The right one dismisses, releases LiveSongMgr and then
     * leaves the room.
     */
    private fun showExitGameDialog() {
        DialogHelper.showConfirmDialog(activity,
                false, "关闭提醒", "确定退出房间吗？",
                "继续狂欢", "退出房间",
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        LiveSongMgr.release()
                        leaveRoom()
                    }
                })
    }

    /**
     * LiveSongMgr is released before the dialog closes, and startFinishRoom follows.
     */
    private fun showFinishGameDialog() {
        DialogHelper.showConfirmDialog(activity,
                false, "关闭提醒", "确定结束直播吗？",
                "继续狂欢", "结束直播",
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        LiveSongMgr.release()
                        di.dismiss()
                        startFinishRoom()
                    }
                })
    }

    /**
     * Runs only when presenter.canForceFinish() is true. Voice is turned off, and a progress
     * dialog is shown on the foreground activity if that activity is not finishing. The dialog's
     * button finishes that activity, and trackDialog keeps a reference to the dialog.
     */
    private fun startFinishRoom() {
        if (presenter.canForceFinish()) {
            LiveGame.setVoiceEnabled(false)
            val current = ActivityManager.get().currentActivity
            if (current != null && !current.isFinishing) {
                val progressDialog = DialogHelper.showProgressDialog(current, "正在结束...",
                        "强制结束", 3000L, DialogInterface.OnClickListener { _, _ -> current.finish() })
                trackDialog(progressDialog)
            }
        }
    }

    /**
     * A join can change who is seated, so the person list is rebuilt from the current seats.
     */
    override fun onLiveRoomUserJoinIssue(msg: Live.SJoinRoom) {
        super.onLiveRoomUserJoinIssue(msg)
        updateEasyPopPersons()
    }

    override fun onLiveRoomUserLeaveIssue(msg: Live.SLeaveRoom) {
        super.onLiveRoomUserLeaveIssue(msg)
        // The leaver is gone from the seats by now, so the list is rebuilt without them.
        updateEasyPopPersons()
    }

    /**
     * The base handling runs first, then whichever mode presenter exists, and finally the person
     * list is rebuilt from the updated seats.
     */
    override fun onLiveMicrophoneManageIssue(msg: Live.SMicrophoneManage) {
        super.onLiveMicrophoneManageIssue(msg)
        mBlindRoomPresenter?.onLiveMicrophoneManageIssue(msg)
        mVoiceRoomPresenter?.onLiveMicrophoneManageIssue(msg)
        updateEasyPopPersons()
    }

    /**
     * Music setup runs only when the joined uid is this user, and also on a rejoin.
     */
    override fun onJoinChannelSuccess(rejoin: Boolean, channel: String, uid: Int) {
        super.onJoinChannelSuccess(rejoin, channel, uid)
        if (isSelf(uid)) mLiveMusicHandler?.setup()
    }

    /**
     * The music handler is destroyed after the base teardown.
     */
    override fun onPageDestroyed() {
        super.onPageDestroyed()
        mLiveMusicHandler?.onDestroy()
    }

    /**
     * The user list reaches only the voice-room presenter; super is not called.
     */
    override fun onLiveRoomUserListIssue(msg: Live.SUserList) {
        mVoiceRoomPresenter?.onLiveRoomUserListIssue(msg)
    }

    fun onLivePlayerProgressIssue(msg: Live.SPlayProgress) {
        mLiveMusicHandler?.onLivePlayerProgressIssue(msg)
    }

    fun onLiveGetSongListIssue(msg: Live.SGetSongList) {
        mLiveMusicHandler?.onLiveGetSongListIssue(msg)
    }

    /**
     * Touch interception follows the KTV open state, the same flag onLiveRoomInfoIssue applies
     * from msg.isKtv.
     */
    fun onLiveKtvStateChangedIssue(msg: Live.SKtvState) {
        scrollRootView?.setInterceptTouchEvent(msg.isOpen)
        mLiveMusicHandler?.onLiveKtvStateChangedIssue(msg)
    }

    /**
     * Media player and song list messages go to the shared LiveSongMgr.musicHandler, not to this
     * view's mLiveMusicHandler.
     */
    fun onLiveMediaPlayerManageIssue(msg: Live.SMediaPlayerManage) {
        LiveSongMgr.musicHandler.onLiveMediaPlayerManageIssue(msg)
    }

    fun onLiveSongListMgrIssue(msg: Live.SSongListManage) {
        LiveSongMgr.musicHandler.onLiveSongListMgrIssue(msg)
    }

    /**
     * Audio mix updates are forwarded as progress only while the shared handler is playing.
     */
    override fun onAudioMixStateChanged(state: Int, errorCode: Int) {
        super.onAudioMixStateChanged(state, errorCode)
        if (LiveSongMgr.musicHandler.isPlaying()) LiveSongMgr.musicHandler.onMusicProgressChanged(state, errorCode)
    }

    /**
     * This and the following blind-date and countdown handlers reach only BlindDatePresenter, so
     * in a common voice room they have no effect.
     */
    fun onLiveRoomStatusStartIssue(msg: Live.SLiveStatusStart) {
        mBlindRoomPresenter?.onLiveRoomStatusStartIssue(msg)
    }

    fun onLiveRoomIncrTimeIssue(msg: Live.SIncrTime) {
        mBlindRoomPresenter?.onLiveRoomIncrTimeIssue(msg)
    }

    fun onBlindDateChoosePartnerIssue(msg: Live.SChoosePartner) {
        mBlindRoomPresenter?.onBlindDateChoosePartnerIssue(msg)
    }

    fun onBlindDateCPListIssue(msg: Live.SCPList) {
        mBlindRoomPresenter?.onBlindDateCPListIssue(msg)
    }

    fun onBlindDateCPListChangeIssue(msg: Live.SCPListChange) {
        mBlindRoomPresenter?.onBlindDateCPListChangeIssue(msg)
    }

    fun onLiveRoomTestIncrTimeIssue(msg: Live.STestIncrTime) {
        mBlindRoomPresenter?.onLiveRoomTestIncrTimeIssue(msg)
    }

    fun onBlindDateCountdownIssue(msg: Live.SCountdown) {
        mBlindRoomPresenter?.onBlindDateCountdownIssue(msg)
    }

    /**
     * Dialogs attach to the foreground activity when there is one, otherwise to this view's
     * activity. A request opens the reply dialog only when CountdownHelper reports at least 1
     * second left before endTime; with 0 left nothing is shown. A rejected reply offers to pick
     * again; an approved one stops music if this user is the host and shows a toast. Every message
     * is also forwarded to the blind-date presenter.
     */
    fun onLiveChangeHostActionIssue(msg: Live.SChangeHost) {
        val activity = ActivityManager.get().currentActivity ?: activity
        if (msg.isRequest) {
            val countDownSeconds = CountdownHelper.remainSeconds(msg.endTime)
            if (countDownSeconds >= 1) {
                LiveHostReplyDialog(activity, countDownSeconds, presenter, msg).show()
            }
        } else {
            if (!msg.approval) {
                DialogHelper.showConfirmDialog(activity, "提示", "对方没有接过你的主持麦", "重新选择",
                        DialogInterface.OnClickListener { _, _ -> LiveChangeHostListAct.start(activity) })
            } else {
                if (LiveGame.isHost()) {
                    LiveSongMgr.musicHandler.stop()
                }
                activity.showToast("主持位已经移交")
            }
        }

        mBlindRoomPresenter?.onLiveChangeHostActionIssue(msg)
    }

    /**
     * An empty, unlocked seat needs a bound phone or real-name auth before anything else; without
     * one the identity dialog is shown. Occupied or locked seats skip that check. In both paths
     * the blind-date presenter handles the click first, and super runs when there is no presenter
     * or it returns false.
     */
    override fun onAvatarClick(type: Live.PositionType, num: Int, avatarView: LiveAvatarView) {
        val positionWrapper = avatarView.positionWrapper
        if ((positionWrapper == null || positionWrapper.isEmpty()) && !avatarView.isSeatLocked) {
            val mustRealName = true
            val identityVerified = UserManager.get().isPhoneBound() || UserManager.get().isRealNameAuth()
            if (mustRealName && !identityVerified) {
                DialogHelper.showConfirmDialog(this.activity, true, "请完成身份信息认证",
                        "进行身份认证后才能进行该操作\n" + "完成以下任意一步操作即可完成认证",
                        "绑定手机", "实名认证",
                        ActivityDialogListeners.IdentityBindListener(this.activity),
                        ActivityDialogListeners.IdentityCancelListener(this.activity))
                        .setCanceledOnTouchOutside(true)
            } else {
                if (null == mBlindRoomPresenter || !mBlindRoomPresenter!!.onAvatarClick(type, num, avatarView)) {
                    super.onAvatarClick(type, num, avatarView)
                }
            }
        } else {
            if (null == mBlindRoomPresenter || !mBlindRoomPresenter!!.onAvatarClick(type, num, avatarView)) {
                super.onAvatarClick(type, num, avatarView)
            }
        }
    }

    fun onLiveBlindDateShowLoveResultIssue(msg: Live.SShowLoveResult) {
        mBlindRoomPresenter?.onLiveBlindDateShowLoveResultIssue(msg)
    }

    /**
     * The quick message bar is shown and filled only when the request succeeded with at least one
     * item; a failure, a null list or an empty list hides it.
     */
    fun onQuickMsgListCallback(ok: Boolean, data: List<String>?) {
        if (ok && !data.isNullOrEmpty()) {
            quickMsgLayout?.setVisible(true)
            quickMsgLayout?.setItems(data)
            quickMsgLayout?.show()
        } else {
            quickMsgLayout?.setVisible(false)
        }
    }
}
