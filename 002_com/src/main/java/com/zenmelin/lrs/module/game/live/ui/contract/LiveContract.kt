/*
 * Groups the live room's presenter calls with the callbacks that answer them; View is an empty
 * marker, and red-packet results come back through RedPacketView.
 */
package com.zenmelin.lrs.module.game.live.ui.contract

import com.zenmelin.lrs.http.result.RedPacket

/** The live room's screens outside the room view and what they ask the server. */
interface LiveContract {

    interface Presenter {
        fun loadRedPackets(userId: String, roomNo: String)

        /** Admin and blacklist changes go to the room socket; the room answers with SUserManage (6208). */
        fun addAdmin(userId: String)

        fun removeAdmin(userId: String)

        fun callAdmin(userId: String)

        fun cancelBlack(userId: String)
    }

    interface View

    interface RedPacketView {
        /**
         * redPackets may be null, as after a network error; msg carries the server's message or a
         * fixed text.
         */
        fun onRedPacketListCallback(success: Boolean, redPackets: List<RedPacket>?, msg: String?)
    }
}
