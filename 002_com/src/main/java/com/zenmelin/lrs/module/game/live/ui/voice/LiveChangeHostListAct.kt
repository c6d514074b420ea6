/*
 * Builds its rows once in bindData from LiveRoomManager's seated users, leaving out the current
 * user. Each row sends a change-host request for the current room and closes the screen without
 * waiting for an answer.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmelin.lrs.base.BaseActivity
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.LiveRoomManager
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.NettyClient
import com.zenmelin.wolf.common.protocol.Live
import io.reactivex.schedulers.Schedulers

/** The users on the seats; tapping one asks them to take over the host seat. */
class LiveChangeHostListAct : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveChangeHostListAct::class.java))
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("activity_live_simple_list")

    override fun bindData() {
        findViewByName<TextView>("listTitle").text = "选择新的主持人"
        val list = findViewByName<LinearLayout>("listLayout")
        LiveRoomManager.seatedUsers().filter { it.userId != LiveGameManager.getUserId() }.forEach { user ->
            list.addView(TextView(this).apply {
                // Users with an empty nickname are listed by id.
                text = user.nickName.ifEmpty { user.userId }
                // The padding is in raw px, not dp.
                setPadding(24, 24, 24, 24)
                setOnClickListener {
                    // isRequest is set true, and the send's outcome is not observed.
                    NettyClient.send(Live.CChangeHost.newBuilder().setRoomNo(LiveGameManager.getRoomNo())
                            .setUserId(user.userId).setIsRequest(true).build())
                            .subscribeOn(Schedulers.io()).subscribe({}, {})
                    // text here is the row's own TextView text, so the toast names the user as the
                    // row shows them.
                    showToast("已邀请${text}接过主持麦")
                    finish()
                }
            })
        }
    }
}
