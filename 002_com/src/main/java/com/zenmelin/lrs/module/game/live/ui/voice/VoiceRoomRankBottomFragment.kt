/*
 * Shows a bottom-anchored dialog with a three-page pager of ranking lists and a row of custom tabs
 * above it. Tab clicks and pager swipes both go through setCurrentPageIndex, which moves the pager
 * only when needed and restyles every tab so the selected one stands out. bindView must run before
 * bindEvent and bindData, because both read the lateinit mTabLayout and the viewPager it finds.
 * bindData installs the adapter and registers this fragment as page listener, and onDestroyView
 * removes it again.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.base.PageAdapter
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.home.rank.RankListFragment
import com.zenmelin.lrs.widget.dialog.BaseDialogFragment
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.ScreenUtil

class VoiceRoomRankBottomFragment : BaseDialogFragment(), ViewPager.OnPageChangeListener{

    override fun tag(): String = VoiceRoomRankBottomFragment::class.java.simpleName

    /**
     * Nullable because findViewById finds nothing if the layout has no such id, so every use here
     * is null-guarded.
     */
    private var viewPager: ViewPager? = null

    private lateinit var mPagerAdapter: PageAdapter

    /**
     * Each child must be a ViewGroup whose first child is the title TextView, because
     * setCurrentPageIndex casts on that layout.
     */
    private lateinit var mTabLayout: LinearLayoutCompat

    override fun bindView(view: View) {
        super.bindView(view)
        viewPager = view.findViewById(ResourceHelper.getId("viewPager"))
        mTabLayout = findViewByName("tabLayout")
    }

    override fun bindEvent() {
        // Tab i selects page i, so the tab children must be in the same order as the pages built
        // in bindData.
        for (index in 0 until mTabLayout.childCount) {
            mTabLayout.getChildAt(index).setOnClickListener {
                setCurrentPageIndex(index)
            }
        }
    }

    override fun bindData() {
        // The order of this list sets which page each tab index opens.
        val list = listOf<BaseLazyLoadFragment<*>>(
            RankListFragment.newInstance(1, 0),
            LiveRankParentFragment.newInstance(2),
            LiveRankParentFragment.newInstance(3)
        )
        mPagerAdapter = PageAdapter(childFragmentManager, list)
        viewPager?.apply {
            adapter = mPagerAdapter
            currentItem = 0
            // A limit of 2 with three pages keeps every page alive once it is created, so
            // switching tabs does not rebuild them.
            offscreenPageLimit = 2
            addOnPageChangeListener(this@VoiceRoomRankBottomFragment)
        }
        // Styles the tabs for the first page; the pager is already on 0, so it is not moved again.
        setCurrentPageIndex(0)
    }

    private fun setCurrentPageIndex(index: Int) {
        if (viewPager != null) {
            // The check skips a redundant move when the call comes from onPageSelected, where the
            // pager already shows index.
            if (viewPager!!.currentItem != index) {
                viewPager!!.currentItem = index
            }
        }
        // The selected tab is taller, wider and highlighted; the others use the plain style
        for (idx in 0 until mTabLayout.childCount) {
            val child = mTabLayout.getChildAt(idx) as ViewGroup
            val title = child.getChildAt(0) as TextView
            val childParams = child.layoutParams as LinearLayoutCompat.LayoutParams
            val titleParams = title.layoutParams as FrameLayout.LayoutParams
            // For index 1, tab 1 gets 38dp height and weight 1, while tabs 0 and 2 get 30dp and
            // weight 0.84 each, so the selected tab takes the larger share of spare row width.
            if (idx == index) {
                childParams.height = ScreenUtil.dp2px(activity, 38f)
                childParams.weight = 1f
                child.setBackgroundResource(ResourceHelper.getDrawable("ui_page3_02"))
                title.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable("icon_user_tab_left"), 0, ResourceHelper.getDrawable("icon_user_tab_right"), 0)
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                title.setTextColor(Color.parseColor("#945500"))
            } else {
                childParams.height = ScreenUtil.dp2px(activity, 30f)
                childParams.weight = 0.84f
                child.setBackgroundResource(ResourceHelper.getDrawable("ui_page3_01"))
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                title.setTextColor(Color.parseColor("#682f13"))
            }
            // Assigning the params back requests a new layout so the changed height and weight
            // apply; titleParams is reassigned unchanged.
            child.layoutParams = childParams
            title.layoutParams = titleParams
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_voice_room_bottom_rank")

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the tab styling in step when the user swipes instead of tapping a tab.
     */
    override fun onPageSelected(position: Int) {
        setCurrentPageIndex(position)
    }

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
        // Each also step changes the same window attributes object, and the last step assigns it
        // back so the window applies the changes.
        dialog?.window?.attributes.also {
            // The division comes first, so a 1921 px screen gives 1921 / 4 = 480, then 480 * 3 =
            // 1440.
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
        // Unregistering before the view is torn down leaves the pager holding no reference to this
        // fragment.
        viewPager?.removeOnPageChangeListener(this)
        super.onDestroyView()
    }

    override fun isEventBusEnable(): Boolean {
        return false
    }

    companion object {
        /**
         * Attaches an empty Bundle, so arguments is never null.
         */
        fun newInstance(): VoiceRoomRankBottomFragment = VoiceRoomRankBottomFragment().apply {
            arguments = Bundle()
        }
    }
}
