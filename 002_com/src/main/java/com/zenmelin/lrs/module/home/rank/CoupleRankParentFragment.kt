/*
 * Shows two rank lists, built by RankListFragment.newInstance with 1 and 2, as pages of a
 * ViewPager, and keeps two background views matched to the selected page. Taps on the start and
 * end views and swipes reported through onPageSelected all go through setCurrentPageIndex, which
 * moves the pager only when needed and shows bg1 for page 0 or bg2 for page 1. The fragment adds
 * itself as the pager's page-change listener in bindData and removes itself in onDestroyView.
 */
package com.zenmelin.lrs.module.home.rank

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.base.PageAdapter
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.home.presenter.RankListPresenter
import com.zenmelin.wolf.common.ResourceHelper

class CoupleRankParentFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), ViewPager.OnPageChangeListener, RankListContract.ParentView {
    companion object {
        fun newInstance(): CoupleRankParentFragment {
            return CoupleRankParentFragment()
        }
    }

    override fun createPresenter(): RankListPresenter = RankListPresenter(null, this)
    override fun tag(): String = "CoupleRankParentFragment"
    private var start: View? = null
    private var end: View? = null
    private var viewPager: ViewPager? = null
    private var bg1: View? = null
    private var bg2: View? = null

    private var isViewPrepared = false
    private lateinit var mPagerAdapter: PageAdapter

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("fragment_couple_rank_parent")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before lazyLoad so its guard sees the view as ready.
        isViewPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        if (!isViewPrepared || isLoaded) {
            return
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        setCurrentPageIndex(position)
    }

    override fun bindEvent() {
        start?.setOnClickListener { setCurrentPageIndex(0) }
        end?.setOnClickListener { setCurrentPageIndex(1) }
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
        mPagerAdapter = PageAdapter(childFragmentManager, listOf(
                RankListFragment.newInstance(1)
                , RankListFragment.newInstance(2)
        ))
        viewPager?.apply {
            adapter = mPagerAdapter
            currentItem = 0
            // With only two pages, this keeps both page fragments alive as the user switches.
            offscreenPageLimit = 2
            addOnPageChangeListener(this@CoupleRankParentFragment)
        }
        // Setting currentItem to 0 on a new pager does not report a page change, so this call sets
        // the backgrounds for the first page.
        setCurrentPageIndex(0)
    }

    /**
     * Tapping end on page 0 sets currentItem to 1, and the pager then calls onPageSelected(1),
     * which calls back here. The check finds 1 already current, so only the visibility updates run
     * again.
     */
    private fun setCurrentPageIndex(index: Int) {
        if (viewPager?.currentItem != index) {
            viewPager?.currentItem = index
        }
        bg1?.visibility = if (index == 0) View.VISIBLE else View.GONE
        bg2?.visibility = if (index == 1) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Removed so the pager of a destroyed view no longer calls back into this fragment.
        viewPager?.removeOnPageChangeListener(this)
        super.onDestroyView()
    }
}
