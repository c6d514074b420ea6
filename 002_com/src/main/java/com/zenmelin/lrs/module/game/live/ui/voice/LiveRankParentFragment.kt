/*
 * Shows two rank pages in a ViewPager under two tab labels, each page a LiveRankFragment built
 * from the same "page" argument. Tab clicks and swipes both go through setCurrentPageIndex, which
 * keeps the pager position, the two background views and the label colours in step. The views
 * looked up in bindView are the ones bindData and bindEvent work on.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.base.PageAdapter
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.home.presenter.RankListPresenter
import com.zenmelin.wolf.common.ResourceHelper

class LiveRankParentFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), ViewPager.OnPageChangeListener,
        RankListContract.ParentView {

    companion object {
        /**
         * The value is stored under the "page" key, which bindData reads back, falling back to 2.
         */
        fun newInstance(page: Int): LiveRankParentFragment {
            val fragment = LiveRankParentFragment()
            val bundle = Bundle()
            bundle.putInt("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isViewPrepared: Boolean = false

    private var start: TextView? = null
    private var end: TextView? = null
    private var viewPager: ViewPager? = null

    private var bg1: View? = null
    private var bg2: View? = null

    private var fromPage: Int = 2
    private lateinit var mPagerAdapter: PageAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        if (!isViewPrepared || hasLoaded) return
    }

    override fun bindEvent() {
        start?.setOnClickListener { setCurrentPageIndex(0) }
        end?.setOnClickListener { setCurrentPageIndex(1) }
    }

    override fun createPresenter(): RankListPresenter {
        return RankListPresenter(null, this)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        start = view?.findViewById(ResourceHelper.getId("start"))
        end = view?.findViewById(ResourceHelper.getId("end"))
        viewPager = view?.findViewById(ResourceHelper.getId("viewPager"))
        bg1 = view?.findViewById(ResourceHelper.getId("bg1"))
        bg2 = view?.findViewById(ResourceHelper.getId("bg2"))
    }

    override fun bindData() {
        // If there are no arguments or no "page" key, fromPage is 2.
        fromPage = arguments?.getInt("page", 2) ?: 2
        // The second argument, 0 or 1, matches the pager index and the tab that selects it.
        val fragments = listOf(LiveRankFragment.newInstance(fromPage, 0), LiveRankFragment.newInstance(fromPage, 1))
        mPagerAdapter = PageAdapter(childFragmentManager, fragments)
        viewPager?.adapter = mPagerAdapter
        viewPager?.currentItem = 0
        // Keeps both child pages alive, so switching tabs does not recreate them.
        viewPager?.offscreenPageLimit = 2
        viewPager?.addOnPageChangeListener(this)

        // Applies the first tab's styling directly, because the pager is already on item 0.
        setCurrentPageIndex(0)
    }

    private fun setCurrentPageIndex(index: Int) {
        // The check stops the pager from being set again when the call comes from onPageSelected.
        // For example, a swipe to page 1 calls onPageSelected(1), the pager is already at 1, and
        // only the styling changes.
        if (viewPager?.currentItem != index) {
            viewPager?.currentItem = index
        }
        // Any index other than 0 or 1 hides both backgrounds and gives both labels the
        // non-selected colour.
        bg1?.visibility = if (index == 0) View.VISIBLE else View.GONE
        bg2?.visibility = if (index == 1) View.VISIBLE else View.GONE

        if (index == 0) {
            start?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            start?.setTextColor(Color.parseColor("#943800"))
        }
        if (index == 1) {
            end?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            end?.setTextColor(Color.parseColor("#943800"))
        }
    }

    override fun setLayoutId(): Int {
        return ResourceHelper.getLayout("fragment_live_rank_parent")
    }

    override fun tag(): String {
        return "LiveRankParentFragment"
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        setCurrentPageIndex(position)
    }

    override fun onDestroyView() {
        // Removes the listener so the pager no longer calls onPageSelected on this fragment after
        // its view is destroyed.
        viewPager?.removeOnPageChangeListener(this)
        super.onDestroyView()
    }
}
