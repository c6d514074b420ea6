package com.zenmelin.lrs.module.game.live.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.request.ProsecuteParams
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.schedulers.Schedulers

/**
 * Reports of users in the current live room: a report picks a reason and goes to the game server; each user is reported at
 * most once per room (cleared on a room reset). showReport reports the room's host.
 */
object UserReporter {

    val REASONS = arrayOf("色情低俗", "辱骂攻击", "广告骚扰", "其他")

    private val reported = LinkedHashMap<String, String>()

    fun clear() {
        reported.clear()
    }

    fun reportedReason(userId: String): String? = reported[userId]

    fun report(context: Context, userId: String, nickName: String) {
        if (reported.containsKey(userId)) {
            ToastUtil.show(context, "已举报过$nickName")
            return
        }
        AlertDialog.Builder(context).setTitle("举报$nickName")
                .setItems(REASONS) { dialog, which ->
                    reported[userId] = REASONS[which]
                    // The complaint goes to the game server (type 2: from a room; the reason's index).
                    LrsHttpClient.getInstance().prosecute(ProsecuteParams.build(userId, 2, which, REASONS[which]))
                            .subscribeOn(Schedulers.io()).subscribe({}, {})
                    ToastUtil.show(context, "举报成功")
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    fun showReport(activity: Activity) {
        val host = LiveGameManager.getHostUserId() ?: return
        report(activity, host, "主持人")
    }
}
