/*
 * Shows the microphone queue as rows built in code and rebuilds them whenever the queue changes.
 * updateMicrophone adds, clears or removes users by the operation in the message, then render
 * redraws every row. Managers get seat and remove actions on each row, others only a cancel action
 * on their own row. Seating picks the first free unlocked seat from the avatar layout and asks the
 * presenter to arrange the user there.
 */
package com.zenmelin.lrs.module.game.live.dialog

import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.LiveMainActivity
import com.zenmelin.lrs.module.game.live.LiveMainContract
import com.zenmelin.lrs.module.game.live.widget.LiveAvatarLayout
import com.zenmelin.wolf.common.protocol.Live

/**
 * The microphone queue. The owner or an admin sees "上麦" beside each user (to the first free
 * seat) and "移除"; anyone else sees the queue and their own "取消排麦". Queue changes update it.
 */
class LiveArrangeUserDialog(val activity: LiveMainActivity, users: List<Live.User>,
                            private val presenter: LiveMainContract.Presenter,
                            private val layout: LiveAvatarLayout) : Dialog(activity) {

    /**
     * A copy, so queue updates never touch the caller's list.
     */
    private val users = ArrayList(users)
    private val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    init {
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
        render()
    }

    fun updateMicrophone(msg: Live.SMicrophoneManage) {
        val user = msg.targetUser
        // A request adds the user once by userId; starting or ending the queue empties it; any
        // other operation removes that user.
        when (msg.op) {
            Live.MicrophoneOp.REQUEST_FOR_ARRANGE -> if (users.none { it.userId == user.userId }) users.add(user)
            Live.MicrophoneOp.START_ARRANGE, Live.MicrophoneOp.END_ARRANGE -> users.clear()
            else -> users.removeAll { it.userId == user.userId }
        }
        render()
    }

    fun users(): List<Live.User> = users

    private fun render() {
        // Every render rebuilds all rows from users, so a row never holds stale state.
        list.removeAllViews()
        list.addView(TextView(context).apply { text = "${users.size}人排麦"; gravity = Gravity.CENTER })
        // Whether the viewer is owner or admin is read again at each render.
        val manager = LiveGameManager.isRoomOwner() || LiveGameManager.isRoomAdmin()
        users.forEach { user ->
            val row = LinearLayout(context)
            // A user without a nickname shows their userId.
            row.addView(TextView(context).apply { text = user.nickName.ifEmpty { user.userId } })
            if (manager) {
                row.addView(TextView(context).apply {
                    text = "上麦"
                    setOnClickListener { seat(user) }
                })
                row.addView(TextView(context).apply {
                    text = "移除"
                    setOnClickListener { presenter.removeFromArrange(user) }
                })
            } else if (user.userId == LiveGameManager.getUserId()) {
                row.addView(TextView(context).apply {
                    text = "取消排麦"
                    setOnClickListener { presenter.toggleArrange() }
                })
            }
            list.addView(row)
        }
    }

    /** Seats the user on the first open, free seat; with none free nothing is sent. */
    private fun seat(user: Live.User) {
        // A seat qualifies when unlocked and its wrapper is missing or empty (null != false is
        // true): seats locked, occupied, empty-unlocked give the third.
        val free = layout.getPositionViews(Live.PositionType.POSITION_SEAT)
                .firstOrNull { !it.isSeatLocked && it.positionWrapper?.isEmpty() != false } ?: run {
            activity.showToast("没有空闲的座位")
            return
        }
        presenter.arrange(user, free.positionWrapper!!.position)
    }
}
