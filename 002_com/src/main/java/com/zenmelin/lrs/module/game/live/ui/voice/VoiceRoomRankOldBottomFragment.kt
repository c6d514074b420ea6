/*
 * Shows a bottom-anchored dialog with a one-page pager holding an hourly rank list, a back button
 * that dismisses it, and a subtitle that shows the ranking period. Only onRefreshRankTimeEvent
 * writes the subtitle, taking the start and end of the period from a RefreshRankTimeEvent on the
 * main thread. The window uses the same layout as the other rank dialog: three quarters of screen
 * height, full width, bottom gravity, transparent background and no dim.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Dialog
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.base.PageAdapter
import com.zenmelin.lrs.event.RefreshRankTimeEvent
import com.zenmelin.lrs.widget.dialog.BaseDialogFragment
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.DateUtil
import com.zenmelin.wolf.common.util.ScreenUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class VoiceRoomRankOldBottomFragment : BaseDialogFragment() {

    override fun tag(): String = VoiceRoomRankOldBottomFragment::class.java.simpleName

    private lateinit var mPagerAdapter: PageAdapter
    /**
     * Lateinit, so an event handled before bindView has run would throw when the subtitle is
     * written.
     */
    private lateinit var mSubtitleText: TextView
    private var backButton: ImageView? = null
    private var viewPager: ViewPager? = null

    override fun bindView(view: View) {
        super.bindView(view)
        backButton = view.findViewById(ResourceHelper.getId("back_btn"))
        viewPager = view.findViewById(ResourceHelper.getId("viewPager"))
        mSubtitleText = view.findViewById(ResourceHelper.getId("sub_title_text"))
    }

    override fun bindEvent() {
        backButton?.setOnClickListener {
            dismiss()
        }
    }

    override fun bindData() {
        val list = listOf<BaseLazyLoadFragment<*>>(
            HourRankListFragment.newInstance(rankType = 2)
        )
        mPagerAdapter = PageAdapter(childFragmentManager, list)
        viewPager?.apply {
            adapter = mPagerAdapter
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_voice_room_old_rank")

    override fun extraDialogSettings(dialog: Dialog) {
        super.extraDialogSettings(dialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun dialogDimAmountEnable(): Boolean {
        return false
    }

    override fun buildDialogStyle() {
        dialog?.window?.setBackgroundDrawableResource(ResourceHelper.getColor("colorTransparent"))
        // Changes the same attributes object step by step, then assigns it back to the window so
        // the changes take effect.
        dialog?.window?.attributes.also {
            // Divides before multiplying, so a 1921 px screen gives 480 * 3 = 1440.
            it?.height = ScreenUtil.getScreenHeight(activity) / 4 * 3
        }.also {
            it?.gravity = Gravity.BOTTOM
        }.also {
            it?.windowAnimations = ResourceHelper.getStyle("BottomPushAnimationV2")
        }.also {
            it?.width = WindowManager.LayoutParams.MATCH_PARENT
        }.also {
            dialog?.window?.attributes = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isEventBusEnable(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshRankTimeEvent(event: RefreshRankTimeEvent) {
        // The times go straight into Date(long), so they are epoch milliseconds; the result is the
        // start time, a dash, the end time and then the hour-rank suffix.
        mSubtitleText.text = DateUtil.formatTime(Date(event.startTime)) + "-" + DateUtil.formatTime(Date(event.endTime)) + "小时榜"
    }

    companion object {
        /**
         * Attaches an empty Bundle, so arguments is never null.
         */
        fun newInstance(): VoiceRoomRankOldBottomFragment = VoiceRoomRankOldBottomFragment().apply {
            arguments = Bundle()
        }
    }
}
