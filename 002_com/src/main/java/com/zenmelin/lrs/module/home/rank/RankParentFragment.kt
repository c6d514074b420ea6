/*
 * Shows a two-tab ranking screen whose tabs are both RankListFragment pages, built from the same
 * "page" argument with tab index 0 or 1 and held in a ViewPager. Taps on the start and end views
 * and swipes on the pager all go through selectPage, which moves the pager and shows the matching
 * background view. bindData and bindEvent use the views that bindView looks up; if those are still
 * null, the safe calls skip the pager setup and the click handlers without any error.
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

class RankParentFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), RankListContract.ParentView, ViewPager.OnPageChangeListener {

    companion object {
        /**
         * The page number goes into the arguments Bundle so it is kept when Android re-creates the
         * fragment; bindData reads it back and uses 0 if it is missing.
         */
        fun newInstance(page: Int): RankParentFragment {
            val fragment = RankParentFragment()
            val b = Bundle()
            b.putInt("page", page)
            fragment.arguments = b
            return fragment
        }
    }

    private var viewPager: ViewPager? = null
    private var startView: View? = null
    private var endView: View? = null
    private var bg1View: View? = null
    private var bg2View: View? = null
    private lateinit var mPagerAdapter: PageAdapter
    private var isViewPrepared: Boolean = false //标识fragment视图已经初始化完毕
    private var fromPage = 0


    override fun tag(): String {
        return "RankParentFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepared = true
        lazyLoad()
    }

    // Nothing is loaded here; the child pages load their own data
    public override fun lazyLoad() {
        if (!isViewPrepared || isLoaded) {
            return
        }
    }

    override fun bindEvent() {
        startView?.setOnClickListener {
            selectPage(0)
        }
        endView?.setOnClickListener {
            selectPage(1)
        }
    }

    override fun createPresenter(): RankListPresenter {
        // The presenter gets null as its first argument, with this fragment as its parent view.
        return RankListPresenter(null, this)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        startView = view?.findViewById(ResourceHelper.getId("start"))
        endView = view?.findViewById(ResourceHelper.getId("end"))
        viewPager = view?.findViewById(ResourceHelper.getId("viewPager"))
        bg1View = view?.findViewById(ResourceHelper.getId("bg1"))
        bg2View = view?.findViewById(ResourceHelper.getId("bg2"))
    }

    override fun bindData() {
        fromPage = arguments?.getInt("page", 0) ?: 0
        // Adapter positions 0 and 1 match the indices that selectPage and the click handlers use.
        mPagerAdapter = PageAdapter(childFragmentManager, listOf(RankListFragment.newInstance(fromPage, 0), RankListFragment.newInstance(fromPage, 1)))
        viewPager?.apply {
            adapter = mPagerAdapter
            currentItem = 0
            // A limit of 2 covers both tabs, so switching between them keeps the other page alive.
            offscreenPageLimit = 2
            addOnPageChangeListener(this@RankParentFragment)
        }
        // Called directly so the backgrounds match tab 0 from the start, without waiting for a
        // page change event.
        selectPage(0)
    }

    private fun selectPage(index:Int) {
        // The check stops a loop: when onPageSelected calls this, the pager is already on that
        // index, so it is not set again. For example, swiping to tab 1 shows bg2 and hides bg1.
        if (viewPager?.currentItem != index) viewPager?.currentItem = index
        // Any index other than 0 or 1 hides both backgrounds.
        bg1View?.visibility = if (index == 0) View.VISIBLE else View.GONE
        bg2View?.visibility = if (index == 1) View.VISIBLE else View.GONE
    }

    override fun setLayoutId(): Int {
        return ResourceHelper.getLayout("fragment_rank_parent")
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        selectPage(position)
    }

    override fun onDestroyView() {
        // Removing the listener stops the pager from calling selectPage after this fragment's
        // views are gone.
        viewPager?.removeOnPageChangeListener(this)
        super.onDestroyView()
    }
}
