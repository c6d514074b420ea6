package com.zenmelin.lrs.module.game.live.ui.contract

import com.zenmelin.lrs.http.result.RedPacket

/** The live room's screens outside the room view and what they ask the server. */
interface LiveContract {

    interface Presenter {
        fun loadRedPackets(userId: String, roomNo: String)
    }

    interface View

    interface RedPacketView {
        fun onRedPacketListCallback(success: Boolean, redPackets: List<RedPacket>?, msg: String?)
    }
}
