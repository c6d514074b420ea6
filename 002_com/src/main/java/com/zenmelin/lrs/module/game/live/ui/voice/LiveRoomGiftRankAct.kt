/*
 * Reads the room number from the "roomNo" extra that start puts in, and builds its one row in
 * bindData.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmelin.lrs.base.BaseActivity
import com.zenmelin.lrs.http.result.LiveGiftRank
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.game.live.widget.LiveGiftChampionLayout
import com.zenmelin.wolf.common.ResourceHelper

/**
 * The room's gift rank (plain screen): the room number it was handed and the champion slot. No
 * endpoint serves the rank yet, so the slot shows "虚位以待".
 */
class LiveRoomGiftRankAct : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, roomNo: String) {
            activity.startActivity(Intent(activity, LiveRoomGiftRankAct::class.java).putExtra("roomNo", roomNo))
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("activity_live_simple_list")

    override fun bindData() {
        // Started without the extra, getStringExtra gives null and the title reads "null".
        findViewByName<TextView>("listTitle").text = "礼物榜 ID ${intent.getStringExtra("roomNo")}"
        val champion = LiveGiftChampionLayout(this)
        // The cast gives null a type, so the call resolves to the setup that takes a RoomItem.
        champion.setup(null as LiveGiftRank.RoomItem?)
        findViewByName<LinearLayout>("listLayout").addView(champion)
    }
}
