/*
 * Keeps an in-memory map from user id to the chosen reason and checks it before any dialog opens,
 * so a second report of the same user only toasts. The map lives in a singleton, so every screen
 * of the process shares it until clear runs.
 */
package com.zenmelin.lrs.module.game.live.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.request.ProsecuteParams
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.LiveMainActivity
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.schedulers.Schedulers

/**
 * Reports of users in the current live room: a report picks a reason and goes to the game server; each user is reported at
 * most once per room (cleared on a room reset). showReport reports the room's host or leaves the room.
 */
object UserReporter {

    /**
     * Order matters because the picked index is sent along with the text; for example, the third
     * entry goes as index 2.
     */
    val REASONS = arrayOf("色情低俗", "辱骂攻击", "广告骚扰", "其他")

    /**
     * Maps user id to the reason text picked; an entry is added as soon as a reason is tapped.
     */
    private val reported = LinkedHashMap<String, String>()

    fun clear() {
        reported.clear()
    }

    fun reportedReason(userId: String): String? = reported[userId]

    /**
     * A user who was already reported gets a toast and, when leave is given, the leave
     * confirmation instead of the reason list; without leave nothing more shows.
     */
    fun report(context: Context, userId: String, nickName: String, leave: DialogInterface.OnClickListener? = null) {
        if (reported.containsKey(userId)) {
            ToastUtil.show(context, "已举报过$nickName")
            leave?.let { AlertDialog.Builder(context).setMessage("确定退出房间吗？").setNegativeButton("继续狂欢", null).setPositiveButton("退出房间", it).show() }
            return
        }
        // The exit button appears only when leave is given; the cancel button just closes the
        // list.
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
                .apply { if (leave != null) setPositiveButton("退出房间", leave) }
                .show()
    }

    /** The close button of a live room's audience: the host's report, and leaving the room. */
    fun showReport(activity: Activity) {
        // With no host id, no dialog opens at all.
        val host = LiveGameManager.getHostUserId() ?: return
        // The leave action does nothing when the activity is not a LiveMainActivity.
        report(activity, host, "主持人", DialogInterface.OnClickListener { _, _ -> (activity as? LiveMainActivity)?.roomView?.leaveRoom() })
    }
}
