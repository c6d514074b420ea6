/*
 * Pairs a dialog that cannot be cancelled with a countdown. Whichever comes first, a button or the
 * timer's end, sends the single reply through the presenter.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.app.AlertDialog
import android.os.CountDownTimer
import com.zenmelin.lrs.module.game.live.LiveMainContract
import com.zenmelin.wolf.common.protocol.Live

/** The host asks the user to take over the host seat: accept or refuse before the count-down ends (then it refuses). */
class LiveHostReplyDialog(activity: Activity, private val countDownSeconds: Long,
                          private val presenter: LiveMainContract.Presenter, msg: Live.SChangeHost) {

    private val dialog: AlertDialog = AlertDialog.Builder(activity)
            .setTitle("主持人邀请你接过主持麦")
            .setMessage("${countDownSeconds}秒后自动拒绝")
            .setPositiveButton("接受") { _, _ -> reply(true) }
            .setNegativeButton("拒绝") { _, _ -> reply(false) }
            .setCancelable(false)
            .create()
    /**
     * Guards reply so that a button press and the timer's end cannot both send.
     */
    private var replied = false
    private val timer = object : CountDownTimer(countDownSeconds * 1000, 1000) {
        override fun onTick(left: Long) {
            // Shows whole seconds, truncated: 4,999 ms left shows 4.
            dialog.setMessage("${left / 1000}秒后自动拒绝")
        }

        override fun onFinish() {
            reply(false)
            // When the timer ends it closes the dialog itself; the buttons close it through
            // AlertDialog's default handling.
            dialog.dismiss()
        }
    }

    private fun reply(approval: Boolean) {
        if (replied) return
        replied = true
        timer.cancel()
        presenter.replyChangeHost(approval)
    }

    fun show() {
        // The timer starts only here, so the countdown runs only once the dialog is on screen.
        dialog.show()
        timer.start()
    }
}
