/*
 * Decides whether and how the home screen may enter a room, for search, lite matching, playground
 * matching and list entries. The HomeFragment handlers refuse through a dialog or toast when the
 * user is already in a channel or a floating song is playing. Otherwise they clear the floating
 * view and ask verifyConnect whether the socket is on the wanted service and authorized, and only
 * then call the fragment's presenter. verifyConnect answers at once: when not ready it may start a
 * service, but it reports false and does not keep the callback. entryRoomFromSearchEvent instead
 * posts EnterRoomEvent on EventBus, and voiceRoomCreateEvent carries a room from setPendingRoom to
 * the type 8 match path.
 */
package com.zenmelin.lrs.module.home

import android.content.DialogInterface
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.FloatingViewManager
import com.zenmelin.lrs.event.EnterRoomEvent
import com.zenmelin.lrs.event.GameMessageEvent
import com.zenmelin.lrs.event.LiteGameMatchEvent
import com.zenmelin.lrs.event.PlaygroundEvent
import com.zenmelin.lrs.event.RequestCreateRoomEvent
import com.zenmelin.lrs.manager.ActivityManager
import com.zenmelin.lrs.manager.AppManager
import com.zenmelin.lrs.manager.GameRoomManager
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.lrs.util.SocketHelper
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.NettyClient
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.util.LogUtil
import com.zenmelin.wolf.common.util.NetworkUtil
import com.zenmelin.wolf.common.util.ToastUtil
import org.greenrobot.eventbus.EventBus

object EntryRoomHelper {

    /**
     * Read only by onLiteMatchHandle for a type 8 room; while it is null that path enters nothing,
     * and a later setPendingRoom overwrites it.
     */
    var voiceRoomCreateEvent: RequestCreateRoomEvent? = null

    // The game message's room, for the voice-room (type 8) path of onLiteMatchHandle
    fun setPendingRoom(event: GameMessageEvent) {
        voiceRoomCreateEvent = RequestCreateRoomEvent(event.gameType, event.roomNo)
    }

    // Makes sure the socket is connected to the wanted service; reports the result to the callback
    private fun verifyConnect(
        gateway: Boolean = true,
        showToast: Boolean = true,
        callback: ((success: Boolean) -> Unit)? = null
    ) {
        val app = ResourceHelper.getContext()
        LogUtil.i("LRSRemoteClient", "toGateway:$gateway showToast:$showToast auth:${NettyClient.isAuthorized()}  connecting:${NettyClient.isConnecting()} connected:${NettyClient.isConnected()}")
        // Checks run in order: first a wrong service (gateway wanted but not in gateway, or game
        // wanted while in gateway), then unauthorized and idle, then unauthorized but connecting;
        // only when none match does the callback get true, synchronously in every branch.
        if (!SocketHelper.create().isInGateway && gateway) {
            if (showToast) {
                ToastUtil.show("")
            }
            SocketHelper.startGatewayService(app)
            LogUtil.i("LRSRemoteClient", "gateway service connect overtime，please retry again later！(currently not in gateway service，start connecting gateway service)")
            callback?.invoke(false)
        } else if (SocketHelper.create().isInGateway && !gateway) {
            if (showToast) {
                ToastUtil.show("")
            }
            SocketHelper.startGameService(app)
            LogUtil.i("LRSRemoteClient", "game service connect overtime，please retry again later！(currently not in game service，start connecting game service)")
            callback?.invoke(false)
        } else if (!NettyClient.isAuthorized() && !NettyClient.isConnecting()) {
            if (gateway) {
                SocketHelper.startGatewayService(app)
                LogUtil.i("LRSRemoteClient", "unauthorized and does not connecting(connection does not exist，start connecting gateway service)")
            } else {
                SocketHelper.startGameService(app)
                LogUtil.i("LRSRemoteClient", "unauthorized and does not connecting(connection does not exist，start connecting game service)")
            }
            callback?.invoke(false)
        } else if (!NettyClient.isAuthorized() && NettyClient.isConnecting()) {
            LogUtil.i("LRSRemoteClient", "unauthorized but is connecting(wait for the connection established，don't do anything)")
            callback?.invoke(false)
        } else {
            LogUtil.i("LRSRemoteClient", "connection established successfully (current is connection is ${if (SocketHelper.create().isInGateway) "gateway" else "game"} service)")
            callback?.invoke(true)
        }
    }

    @JvmStatic
    fun onSearchHandle(
        fragment: HomeFragment,
        mode: Int,
        gameType: Int,
        roomNo: String,
        password: String,
        from: Int
    ) {
        val app = ResourceHelper.getContext()
        // While in a channel only the same roomNo may be re-entered, and the check asks for the
        // game service (gateway=false) rather than the default gateway.
        if (AppManager.get().isInChannel()) {
            // 在房间
            if (!NetworkUtil.isNetworkAvailable(app)) {
                fragment.showToast(ResourceHelper.getString("no_network"))
                return
            }
            val channel = AppManager.get().channel
            // roomNo is non-null, so this is false when channel is null; that makes the channel!!
            // inside the callback hold.
            if (roomNo == channel?.roomNo) {
                verifyConnect(false) {
                    if (it) {
                        fragment.showLoading("")
                        fragment.presenter.enterRoom(channel!!.gameType, roomNo)
                    } else {
                        fragment.showToast("")
                    }
                }
            } else {
                val activityManager = ActivityManager.get()
                DialogHelper.show(
                    activityManager.currentActivity,
                    "",
                    "${mpRoomName(channel?.gameType)}，不能进入其他房间",
                    "",
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
            }
        } else {
            // 不在房间
            if (AppController.get().floatingSongData != null) {
                // A playing floating song blocks entry outright here; removeFloatingView below
                // would otherwise stop it.
                val activityManager = ActivityManager.get()
                DialogHelper.show(
                    activityManager.currentActivity,
                    "",
                    "你当前在播放歌曲，不能进入房间",
                    "",
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
                return
            }
            if (NetworkUtil.isNetworkAvailable(app)) {
                // Runs before the connection check, so the floating view is gone even when entry
                // then fails; floatingSongData is already null on this path.
                removeFloatingView()
                verifyConnect {
                    if (it) {
                        // Both modes make the same presenter call with the password; only the
                        // showLoading argument expression differs.
                        if (mode == 0) {
                            fragment.showLoading(if (from == 0) "" else "")
                            fragment.presenter.enterRoom(gameType, roomNo, password)
                        } else {
                            fragment.showLoading("")
                            fragment.presenter.enterRoom(gameType, roomNo, password)
                        }
                    } else {
                        fragment.showToast("")
                    }
                }
            } else {
                fragment.showToast(ResourceHelper.getString("no_network"))
            }
        }
    }

    /**
     * Stops the background player and clears the song data when a song is set, then removes the
     * floating view only from a current activity that is not finishing.
     */
    private fun removeFloatingView() {
        val floatingSongData = AppController.get().floatingSongData
        if (floatingSongData != null) {
            AppManager.get().bgmPlayer?.stop()
            AppController.get().floatingSongData = null
        }

        val activity = ActivityManager.get().currentActivity
        if (activity != null && !activity.isFinishing) {
            FloatingViewManager.get().removeFloatingView(activity)
        }
    }

    /**
     * Gives the room-kind text for the "cannot enter another room" dialog; a null or unlisted type
     * takes the else branch.
     */
    private fun mpRoomName(type: Defined.GameType?): String {
        return when (type) {
            Defined.GameType.LIVE -> ""
            Defined.GameType.WEDDING -> ""
            Defined.GameType.CP_LIVE -> ""
            else -> ""
        }
    }

    @JvmStatic
    fun onLiteMatchHandle(fragment: HomeFragment, event: LiteGameMatchEvent) {
        if (!NetworkUtil.isNetworkAvailable(ResourceHelper.getContext())) {
            fragment.showToast(ResourceHelper.getString("no_network"))
            return
        }
        // inRoomAtNow shows its own dialog when it returns true, so this handler just stops; a
        // null presenter also does nothing.
        if (fragment.presenter != null && !inRoomAtNow()) {
            removeFloatingView()
            // Action 1 shows the dialog and stores the room before checking the connection; other
            // action values than 1 and 0 do nothing.
            if (event.action == 1) {
                fragment.showDialog("", false)
                fragment.dialog.setOnDismissListener {
                    // Dismissing the dialog marks the stored room not joinable, whether the user
                    // closes it or closeDialog runs after entering.
                    GameRoomManager.get().isJoinable = false
                    fragment.onDialogDismissed()
                }
                GameRoomManager.get().setRoom(event.room)
                verifyConnect(showToast = false) {
                    if (it) {
                        fragment.presenter.enterRoom(event.room.gameType, event.room.roomNo)
                        fragment.closeDialog()
                    } else {
                        // On a not-ready connection no toast is shown; the dialog stays up and the
                        // stored room is marked joinable again.
                        GameRoomManager.get().isJoinable = true
                    }
                }
            } else if (event.action == 0) {
                // Action 0 checks the connection first and only then shows the dialog with its
                // listener and closes it straight away.
                verifyConnect(showToast = false) {
                    if (it) {
                        fragment.showDialog("", false)
                        fragment.dialog.setOnDismissListener {
                            fragment.onDialogDismissed()
                        }
                        fragment.closeDialog()
                        // Type 8 enters with the pending event from setPendingRoom instead of
                        // event.room; if none is pending the dialog is already closed and nothing
                        // is entered.
                        if (event.room.gameType == 8) {
                            voiceRoomCreateEvent?.let { it2 -> fragment.presenter.enterRoom(it2) }
                        } else {
                            fragment.presenter.enterRoom(event.room.gameType, event.room.roomNo, null)
                        }
                    } else {
                        fragment.showToast("")
                    }
                }
            }
        }
    }

    @JvmStatic
    fun inRoomAtNow(): Boolean {
        // The channel check needs the network too: in a channel with no network this falls to the
        // song check and may return false.
        if (AppManager.get().isInChannel() && NetworkUtil.isNetworkAvailable(ResourceHelper.getContext())) {
            val channel = AppManager.get().channel
            val activityManager = ActivityManager.get()
            DialogHelper.show(
                activityManager.currentActivity,
                "",
                "${mpRoomName(channel?.gameType)}，不能进入其他房间",
                "",
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            return true
        } else if (AppController.get().floatingSongData != null) {
            val activityManager = ActivityManager.get()
            DialogHelper.show(
                activityManager.currentActivity,
                "",
                "你当前在播放歌曲，不能进入房间",
                "",
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            return true
        }
        return false
    }

    /**
     * Same guards as onLiteMatchHandle, but action 1 passes the whole event to enterRoomByEvent,
     * keeps no GameRoomManager state and toasts on failure.
     */
    @JvmStatic
    fun onMatchHandle(fragment: HomeFragment, event: PlaygroundEvent) {
        if (!NetworkUtil.isNetworkAvailable(ResourceHelper.getContext())) {
            fragment.showToast(ResourceHelper.getString("no_network"))
            return
        }
        if (fragment.presenter != null && !inRoomAtNow()) {
            removeFloatingView()
            if (event.action == 1) {
                fragment.showDialog("", false)
                fragment.dialog.setOnDismissListener {
                    fragment.onDialogDismissed()
                }
                verifyConnect(showToast = false) {
                    if (it) {
                        fragment.presenter.enterRoomByEvent(event)
                        fragment.closeDialog()
                    } else {
                        fragment.showToast("")
                    }
                }
            } else if (event.action == 0) {
                // On success action 0 only shows and closes the dialog; no presenter call is made
                // on this path.
                verifyConnect(showToast = false) {
                    if (it) {
                        fragment.showDialog("", false)
                        fragment.dialog.setOnDismissListener {
                            fragment.onDialogDismissed()
                        }
                        fragment.closeDialog()
                    } else {
                        fragment.showToast("")
                    }
                }
            }
        }
    }

    /** Enters a room from a list (voice rooms, ranks), as from search. */
    @JvmStatic
    fun enterRoom(type: Defined.GameType?, roomId: String?): Boolean = entryRoomFromSearchEvent(type, roomId)

    @JvmStatic
    @JvmOverloads
    fun entryRoomFromSearchEvent(type: Defined.GameType?, roomId: String? = null, from: Int = 1, password: String = ""): Boolean {
        val channel = AppManager.get().channel
        if (channel != null) {
            // E.g. in LIVE room "100": type LIVE with roomId null or "100" counts as the current
            // room; type LIVE with "200", or a null type, gets the toast and false.
            if (type != null && channel.gameType == type && (roomId == null || roomId == channel.roomNo)) {
                // A homeowner of a live game gets a fresh EnterRoomEvent with the channel's
                // roomNo; anyone else is returned to the open room screen.
                if (channel.homeowner && channel.isLiveGame()) {
                    EventBus.getDefault().post(EnterRoomEvent(type.number, channel.roomNo, password, from))
                } else {
                    ActivityManager.get().returnToRoom()
                }
                return true
            } else {
                ToastUtil.show("您当前已在房间内~")
                return false
            }
        } else {
            val floatingSongData = AppController.get().floatingSongData
            if (floatingSongData != null) {
                ToastUtil.show(" 你当前在播放歌曲，不能进入房间~")
                return false
            } else {
                removeFloatingView()
                // A null type uses the EnterRoomEvent constructor without a type number, and a
                // null roomId is sent as an empty string.
                if (type == null) {
                    EventBus.getDefault().post(EnterRoomEvent(roomId ?: "", password, from))
                } else {
                    EventBus.getDefault().post(EnterRoomEvent(type.number, roomId ?: "", password, from))
                }
                return true
            }
        }
    }

}
