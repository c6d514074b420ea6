/*
 * Sits between the room socket and the room view. Once attach has registered the presenter,
 * replies reach onResponse, where each is parsed, posted to the main thread and passed through
 * dispatch. dispatch first updates LiveGameManager and LiveRoomManager and then calls the matching
 * view method, so the view always reads state that already includes the message. Outgoing actions
 * build a protocol message for roomNo and go out through send on an IO thread. detach must run
 * when the screen is destroyed so the handler stops receiving.
 */
package com.zenmelin.lrs.module.game.live

import android.os.Handler
import android.os.Looper
import com.google.protobuf.MessageLite
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.http.OnChannelResponse
import com.zenmelin.wolf.common.communication.netty.NettyClient
import com.zenmelin.wolf.common.communication.netty.Wire
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Resp
import com.zenmelin.wolf.common.protocol.Room
import com.zenmelin.wolf.common.util.LogUtil
import io.reactivex.schedulers.Schedulers

/**
 * The live room's presenter: takes the room socket's messages (through AppController's channel
 * handlers), keeps the room's state and hands each message to the room view on the main thread;
 * sends what the view asks for.
 */
class LiveMainPresenter(private val activity: LiveMainActivity, private val view: VoiceLiveRoomView)
    : LiveMainContract.Presenter, OnChannelResponse {

    /**
     * Main-thread handler that moves socket replies and send-failure toasts onto the UI thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Taken from the room info when the presenter is built; bindRoom can replace it for later
     * messages.
     */
    private var roomNo = LiveGameManager.getRoomNo()
    private var exclusive = false
    var background: String = ""
        private set

    /** Starts taking the room's messages and asks who is online. */
    fun attach() {
        AppController.get().registerChannelResponseHandler(this)
        // Page 1 of the online list comes back as an SUserList with TYPE_ONLINE, which dispatch
        // turns into the online count.
        send(Live.CUserList.newBuilder().setRoomNo(roomNo).setType(Live.ListType.TYPE_ONLINE).setPage(1).build())
    }

    fun detach() {
        AppController.get().unregisterChannelResponseHandler(this)
    }

    override fun onResponse(code: Int, response: Resp.SResponse) {
        // An unparsable message is logged and dropped, so one bad frame does not stop later ones.
        val message = try {
            Wire.parse(code, response.data)
        } catch (e: Exception) {
            LogUtil.debug("live room: unreadable message $code")
            return
        }
        // The finishing check drops messages that arrive after the user has left the screen.
        main.post { if (!activity.isFinishing) dispatch(message) }
    }

    /** Hands one socket message to the room view. */
    fun dispatch(message: MessageLite) {
        // Every branch updates the managers before the view, so view code that reads
        // LiveGameManager or LiveRoomManager already sees this message's effect.
        when (message) {
            is Live.SRoomInfo -> {
                LiveGameManager.setRoomInfo(message)
                // Anchors and seats are merged into one position map keyed by user id; entries
                // without a user are skipped there.
                LiveRoomManager.setPositions(message.anchorsList + message.seatsList)
                view.onLiveRoomInfoIssue(message)
            }
            is Live.SRoomReset -> {
                LiveRoomManager.setPositions(message.anchorsList + message.seatsList)
                view.onLiveRoomResetIssue(message)
            }
            is Live.SJoinRoom -> view.onLiveRoomUserJoinIssue(message)
            is Live.SLeaveRoom -> {
                // A user who leaves loses both their seat and any anchor role.
                LiveRoomManager.move(message.userId, null)
                LiveGameManager.removeAnchorUser(message.userId)
                view.onLiveRoomUserLeaveIssue(message)
            }
            is Live.SUserList -> if (message.type == Live.ListType.TYPE_ONLINE) view.setOnlineCount(message.entriesCount) else view.onLiveRoomUserListIssue(message)
            is Live.SUserManage -> view.onLiveUserManagerIssue(message)
            is Live.SSeatSetting -> view.onLiveSeatSettingIssue(message)
            is Live.SMicrophoneManage -> {
                // A move to POSITION_AUDIENCE drops the user from the seat map. A move onto an
                // anchor makes them an anchor. Any other op removes the anchor role, except
                // REQUEST_FOR_ARRANGE, which only queues the user and leaves it as it was.
                LiveRoomManager.move(message.targetUser.userId, message.toPosition)
                if (message.toPosition.type == Live.PositionType.POSITION_ANCHOR) LiveGameManager.addAnchorUser(message.targetUser.userId)
                else if (message.op != Live.MicrophoneOp.REQUEST_FOR_ARRANGE) LiveGameManager.removeAnchorUser(message.targetUser.userId)
                view.onLiveMicrophoneManageIssue(message)
            }
            is Room.SRoomMessage -> view.onRoomMessageIssue(message)
            is Live.SGetSongList -> {
                LiveRoomManager.onSongs(message.songsList)
                view.onLiveGetSongListIssue(message)
            }
            is Live.SSongListManage -> {
                // Both song messages update the cached list: SONG_DELETE and STOP remove the song
                // by id, and anything else inserts or replaces it, which is how playing() learns
                // the current state.
                LiveRoomManager.onSong(message.song, message.op == Live.SongListOp.SONG_DELETE)
                view.onLiveSongListMgrIssue(message)
            }
            is Live.SMediaPlayerManage -> {
                LiveRoomManager.onSong(message.song, message.op == Live.MediaPlayerOp.STOP)
                view.onLiveMediaPlayerManageIssue(message)
            }
            is Live.SPlayProgress -> view.onLivePlayerProgressIssue(message)
            is Live.SKtvState -> view.onLiveKtvStateChangedIssue(message)
            is Live.SLiveStatusStart -> {
                // The stored info is rebuilt with the new live status so that isPublicChatClosed
                // sees the blind-date phase.
                LiveGameManager.roomInfo?.let { LiveGameManager.updateRoomInfo(it.toBuilder().setLiveStatus(message.liveStatus).build()) }
                view.onLiveRoomStatusStartIssue(message)
            }
            is Live.SChoosePartner -> view.onBlindDateChoosePartnerIssue(message)
            is Live.SCPList -> view.onBlindDateCPListIssue(message)
            is Live.SCPListChange -> view.onBlindDateCPListChangeIssue(message)
            is Live.SIncrTime -> view.onLiveRoomIncrTimeIssue(message)
            is Live.STestIncrTime -> view.onLiveRoomTestIncrTimeIssue(message)
            is Live.SCountdown -> view.onBlindDateCountdownIssue(message)
            is Live.SShowLoveResult -> view.onLiveBlindDateShowLoveResultIssue(message)
            is Live.SChangeHost -> view.onLiveChangeHostActionIssue(message)
            else -> LogUtil.debug("live room: not for the room: ${message.javaClass.simpleName}")
        }
    }

    fun send(message: MessageLite) {
        // A false result means the socket did not take the message and shows a toast on the main
        // thread; errors are ignored.
        NettyClient.send(message).subscribeOn(Schedulers.io()).subscribe({ sent ->
            if (!sent) main.post { activity.showToast("网络连接已断开") }
        }, {})
    }

    /**
     * userId defaults to empty for ops about the caller, and toPosition is set only when one is
     * given.
     */
    private fun microphone(op: Live.MicrophoneOp, userId: String = "", to: Live.Position? = null) {
        val builder = Live.CMicrophoneManage.newBuilder().setRoomNo(roomNo).setOp(op).setUserId(userId)
        if (to != null) builder.toPosition = to
        send(builder.build())
    }

    fun sendChat(text: String, type: Room.RoomMessageType) {
        send(Room.CRoomMessage.newBuilder().setRoomNo(roomNo).setText(text).setGameType(LiveGameManager.getGameType()).setType(type).build())
    }

    /** Takes the seat (or, in order mode, the queue). */
    fun requestSeat(position: Live.Position) {
        // Only plain users join the queue in order mode; the owner and admins go straight to the
        // seat.
        if (LiveGameManager.isOrderMode() && !LiveGameManager.isRoomOwner() && !LiveGameManager.isRoomAdmin()) {
            microphone(Live.MicrophoneOp.REQUEST_FOR_ARRANGE)
        } else {
            // The position is rebuilt from its type and number only, without the seat's user or
            // flags.
            microphone(Live.MicrophoneOp.REQUEST_FOR_MICROPHONE, to = Live.Position.newBuilder().setType(position.type).setNum(position.num).build())
        }
    }

    fun leave() {
        send(Room.CLeaveRoom.newBuilder().setRoomNo(roomNo).build())
    }

    override fun followUser(user: Live.User) {
        activity.followUser(user)
    }

    /** Mutes the seat's microphone: shown on the seat for everyone on this screen (the protocol has no mute message). */
    override fun closeMicrophone(position: Live.Position, user: Live.User) {
        // Only this screen's seat icon changes; nothing is sent.
        view.onMicrophoneForbidden(position, true)
    }

    override fun openMicrophone(position: Live.Position, user: Live.User) {
        view.onMicrophoneForbidden(position, false)
    }

    /** Closes the seat: opens one seat fewer than now, so the last one closes and its user goes down. */
    override fun closeSeat(position: Live.Position, user: Live.User) {
        // The user is sent to the audience first, then the open seat count is lowered by one but
        // not below zero: with 5 open seats the room is asked for 4, and with 0 it is asked for 0.
        microphone(Live.MicrophoneOp.REQUEST_FOR_AUDIENCE, user.userId)
        send(Live.CSeatSetting.newBuilder().setRoomNo(roomNo).setType(position.type)
                .setNum((LiveGameManager.getSeatOpenCount() - 1).coerceAtLeast(0)).build())
    }

    /** Puts the user out of the room (on the room's blacklist). */
    override fun kickUser(user: Live.User) {
        // Kicking adds the user to the room's BLACK list.
        send(Live.CUserManage.newBuilder().setRoomNo(roomNo).setUserType(Live.UserType.BLACK).setOp(Live.UserManageOp.ADD).setUserId(user.userId).build())
    }

    override fun changeBackground(name: String) {
        // Kept only on this presenter; nothing is sent.
        background = name
    }

    override fun sendBlindDateOp(op: Live.BlindDateOp, userId: String) {
        send(Live.CBlindDateOp.newBuilder().setRoomNo(roomNo).setOp(op).setUserId(userId).build())
    }

    override fun bindRoom(roomNo: String, exclusive: Boolean) {
        this.roomNo = roomNo
        this.exclusive = exclusive
    }

    /** "Down": the user (oneself or, for the owner/admins, another) goes back to the audience. */
    override fun onUserAction(position: Live.Position, user: Live.User) {
        microphone(Live.MicrophoneOp.REQUEST_FOR_AUDIENCE, user.userId)
    }

    /** Only the host of a live room may end it. */
    override fun canForceFinish(): Boolean = LiveGameManager.isLiving() && LiveGameManager.isHost()

    override fun startArrange() {
        microphone(Live.MicrophoneOp.START_ARRANGE)
    }

    /**
     * The owner or an admin: shows the queue in order mode, else starts it. Anyone else:
     * leaves the queue when in it, else asks for the queue.
     */
    override fun toggleArrange() {
        if (LiveGameManager.isRoomOwner() || LiveGameManager.isRoomAdmin()) {
            if (LiveGameManager.isOrderMode()) {
                // In order mode the owner and admins get page 1 of the queue (TYPE_ARRANGE), which
                // dispatch hands to onLiveRoomUserListIssue.
                send(Live.CUserList.newBuilder().setRoomNo(roomNo).setType(Live.ListType.TYPE_ARRANGE).setPage(1).build())
            } else {
                startArrange()
            }
        } else if (view.inArrange()) {
            microphone(Live.MicrophoneOp.CANCEL_FOR_ARRANGE)
        } else {
            microphone(Live.MicrophoneOp.REQUEST_FOR_ARRANGE)
        }
    }

    override fun arrange(user: Live.User, to: Live.Position) {
        microphone(Live.MicrophoneOp.ARRANGE, user.userId, Live.Position.newBuilder().setType(to.type).setNum(to.num).build())
    }

    override fun removeFromArrange(user: Live.User) {
        microphone(Live.MicrophoneOp.DELETE_FROM_ARRANGE, user.userId)
    }

    override fun replyChangeHost(approval: Boolean) {
        send(Live.CChangeHost.newBuilder().setRoomNo(roomNo).setApproval(approval).build())
    }

    fun stopKtv() {
        send(Live.CKtvState.newBuilder().setRoomNo(roomNo).setIsOpen(false).build())
    }

    fun showLyricPanel() {
        // Asks for the song list; when the SGetSongList reply comes, dispatch refreshes
        // LiveRoomManager's songs before the view draws it.
        send(Live.CGetSongList.newBuilder().setRoomNo(roomNo).build())
    }
}
