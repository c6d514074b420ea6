package com.zenmelin.lrs.module.game.live.ui.contract

import com.zenmelin.lrs.http.LrsHttpClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Asks the game server for the live room's lists and hands the answers to the screen. */
class LivePresenter(private val view: LiveContract.View?, private val redPacketView: LiveContract.RedPacketView? = null)
    : LiveContract.Presenter {

    /** The red packets on sale in the room (the server knows the user by the session). */
    override fun loadRedPackets(userId: String, roomNo: String) {
        LrsHttpClient.api().getRedPackets(roomNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    redPacketView?.onRedPacketListCallback(result.isSuccess, result.data, result.getMsg())
                }, { redPacketView?.onRedPacketListCallback(false, null, "网络错误") })
    }
}
