/*
 * Each request runs on the io scheduler. The red-packet answer is delivered on the main thread to
 * redPacketView, while admin and blacklist commands are one-way messages over the room connection.
 */
package com.zenmelin.lrs.module.game.live.ui.contract

import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.wolf.common.communication.netty.LrsRemoteProxy
import com.zenmelin.wolf.common.protocol.Live
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Asks the game server for the live room's lists and hands the answers to the screen; manages the room's admins and blacklist. */
class LivePresenter(private val view: LiveContract.View?, private val redPacketView: LiveContract.RedPacketView? = null)
    : LiveContract.Presenter {

    /** The red packets on sale in the room (the server knows the user by the session). */
    override fun loadRedPackets(userId: String, roomNo: String) {
        // On any answer the server's flag, data and message pass through unchanged; a thrown error
        // becomes false, null and the fixed network-error text. Without a redPacketView the answer
        // is dropped.
        LrsHttpClient.api().getRedPackets(roomNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    redPacketView?.onRedPacketListCallback(result.isSuccess, result.data, result.getMsg())
                }, { redPacketView?.onRedPacketListCallback(false, null, "网络错误") })
    }

    override fun addAdmin(userId: String) = manage(Live.UserType.ADMIN, Live.UserManageOp.ADD, userId)

    override fun removeAdmin(userId: String) = manage(Live.UserType.ADMIN, Live.UserManageOp.DELETE, userId)

    override fun callAdmin(userId: String) = manage(Live.UserType.ADMIN, Live.UserManageOp.CALL, userId)

    override fun cancelBlack(userId: String) = manage(Live.UserType.BLACK, Live.UserManageOp.DELETE, userId)

    /**
     * Uses the room number LiveGameManager holds at call time. The four public calls differ only
     * in user type and operation, and the send's own result is not observed.
     */
    private fun manage(type: Live.UserType, op: Live.UserManageOp, userId: String) {
        LrsRemoteProxy.send(Live.CUserManage.newBuilder().setRoomNo(LiveGameManager.getRoomNo()).setUserType(type).setOp(op)
                .setUserId(userId).build()).subscribeOn(Schedulers.io()).subscribe({}, {})
    }
}
