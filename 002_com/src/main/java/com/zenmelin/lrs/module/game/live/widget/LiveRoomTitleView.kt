/*
 * Renders a live room's title bar: it inflates a layout, finds its child views by resource name
 * and forwards each button click to an optional listener. Each property setter pushes its value
 * straight into a child view, so assigning a property is how callers refresh the display.
 * Assigning the broadcast start time draws the elapsed duration and starts a one-second Handler
 * tick that redraws it until the view is detached.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.widget.MarqueeTextView
import com.zenmelin.lrs.widget.TimerEnableImageView
import com.zenmelin.wolf.common.AppContext
import java.lang.ref.WeakReference
import java.util.Locale

class LiveRoomTitleView constructor(
        context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    private val titleView: MarqueeTextView
    private val btnBack: TimerEnableImageView
    private val roomNoView: TextView
    private val onlineView: TextView
    private val timeView: TextView
    private val voiceInputView: LiveStateView
    private val btnClose: ImageButton
    private val btnMore: ImageButton
    private val btnInvite: ImageButton
    private var listener: LiveRoomTitleViewListener? = null
    /**
     * Created lazily on the first start-time assignment and bound to the looper of the thread that
     * makes it.
     */
    private var pollHandler: PollTaskHandler? = null

    var title: String? = null
        set(value) {
            field = value
            titleView.text = field
        }

    var onlineCount: Int = 0
        set(value) {
            field = value
            onlineView.text = formatOnlineAmount(value)
        }

    var liveId: String = "0"
        set(value) {
            field = value
            roomNoView.text = "ID ${value}"
        }

    /**
     * Expected in the same milliseconds clock as AppController's system time; each assignment
     * redraws the duration and restarts the tick.
     */
    var liveBroadcastStartTime: Long = 0
        set(value) {
            field = value
            updateLiveTimeLength()
            sendUpdateTimeTimer()
        }

    var showTimeView = false
        set(value) {
            field = value
            timeView.setVisible(value)
        }

    var showCloseView = false
        set(value) {
            field = value
            btnClose.setVisible(value)
        }

    /**
     * The getter reads the child's real visibility, so the backing field is only ever written.
     */
    var showVoiceInputView: Boolean = false
        get() = voiceInputView.visibility == View.VISIBLE
        set(value) {
            field = value
            voiceInputView.setVisible(value)
        }

    var showMoreView = false
        set(value) {
            field = value
            btnMore.setVisible(value)
        }

    /**
     * The checked state is the inverse of this flag: true leaves voiceInputView unchecked and
     * false checks it.
     */
    var voiceInputOpened: Boolean = true
        set(value) {
            field = value
            voiceInputView.setChecked(!value)
        }

    init {
        View.inflate(context, AppContext.getLayoutResourceId("layout_live_room_titleview"), this)
        titleView = findViewById(AppContext.getResourceId("titleView"))
        btnBack = findViewById(AppContext.getResourceId("btn_back"))
        roomNoView = findViewById(AppContext.getResourceId("roomNoView"))
        onlineView = findViewById(AppContext.getResourceId("onlineView"))
        timeView = findViewById(AppContext.getResourceId("timeView"))
        voiceInputView = findViewById(AppContext.getResourceId("voiceInputView"))
        btnClose = findViewById(AppContext.getResourceId("btn_close"))
        btnMore = findViewById(AppContext.getResourceId("btn_more"))
        btnInvite = findViewById(AppContext.getResourceId("btn_invite"))
        btnMore.setOnClickListener { listener?.onMoreClick() }
        btnBack.setOnClickListener { listener?.onBackClick() }
        onlineView.setOnClickListener { listener?.onOnlineClick() }
        btnClose.setOnClickListener { listener?.onCloseClick() }
        btnInvite.setOnClickListener { listener?.onInviteClick() }
        // The listener and LiveGameManager both get the negation of the checked state read at
        // click time, which keeps to the inverted mapping used by voiceInputOpened.
        voiceInputView.setOnClickListener {
            listener?.onVoiceInputToggled(voiceInputView.isChecked.not())
            LiveGameManager.setVoiceInputEnabled(voiceInputView.isChecked.not())
        }
    }

    fun setAsSpouseRoomTitle() {
        // The cast throws ClassCastException unless the title's parent in the layout is a
        // ConstraintLayout.
        val params = titleView.layoutParams as ConstraintLayout.LayoutParams
        // Pinning top and bottom to the parent, with bottomToTop cleared, centres the title
        // vertically once the rows below it are hidden.
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        titleView.layoutParams = params
        btnInvite.setVisible(true)
        timeView.setVisible(false)
        onlineView.setVisible(false)
        roomNoView.setVisible(false)
    }

    fun showInviteButton(shown: Boolean) {
        btnInvite.setVisible(shown)
    }

    private fun formatOnlineAmount(onlineAmount: Int): String {
        // For example, 998 shows as "在线 998", while 999 and anything above it show "999+".
        if (onlineAmount < 999) {
            return String.format(Locale.getDefault(),             "在线 %d", onlineAmount)
        }
        return "在线 999+"
    }

    fun updateLiveTimeLength() {
        val systemTime = AppController.get().getSystemCurrentTime()
        // The added minute rounds the shown duration up. Started 30 s ago gives 90,000 ms, so
        // "00:01". Started 2 h 5 m ago gives 7,560,000 ms, so 2 hours and 360,000 ms left over,
        // which is 6 minutes: "02:06".
        val timeDiff = systemTime - liveBroadcastStartTime + 60 * 1000L
        val hours = (timeDiff / (60 * 60 * 1000)).toInt()
        var minutes =
                if (hours > 0) ((timeDiff % (60 * 60 * 1000)) / (60 * 1000)).toInt()
                else (timeDiff / (60 * 1000)).toInt()
        timeView.text = String.format(Locale.getDefault(), "时长 %02d:%02d", hours, minutes)
    }

    /**
     * Carries the same one-minute padding as the displayed text, so callers get a value that
     * matches what is shown.
     */
    fun getLiveDurationTimestamp(): Long {
        val systemTime = AppController.get().getSystemCurrentTime()
        return systemTime - liveBroadcastStartTime + 60 * 1000
    }

    private fun sendUpdateTimeTimer() {
        if (pollHandler == null) {
            pollHandler = PollTaskHandler(this)
        }
        // Removing the pending tick keeps a single chain alive, so repeated start-time assignments
        // don't stack extra refreshes.
        if (pollHandler!!.hasMessages(0)) {
            pollHandler!!.removeMessages(0)
        }

        pollHandler?.sendEmptyMessageDelayed(0, 1000L)
    }

    override fun onDetachedFromWindow() {
        // Ends the refresh chain; after a reattach it resumes only when liveBroadcastStartTime is
        // assigned again.
        pollHandler?.removeMessages(0)
        super.onDetachedFromWindow()
    }

    fun setLiveRoomTitleViewListener(listener: LiveRoomTitleViewListener?) {
        this.listener = listener
    }

    // Refreshes the live duration text once a second, holding the view weakly.
    private class PollTaskHandler(view: LiveRoomTitleView) : Handler() {

        /**
         * Once the view is collected, get() returns null, handleMessage returns without re-arming,
         * and the chain stops on its own.
         */
        private val ctrlRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = ctrlRef.get() ?: return
            view.updateLiveTimeLength()
            // Re-arms itself while the view lives, so the duration refreshes once a second; a
            // detach removes the pending tick.
            sendEmptyMessageDelayed(0, 1000L)
        }
    }
}
