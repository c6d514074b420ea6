package com.zenmelin.lrs.module.home.rank

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.home.presenter.RankListPresenter
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.ResourceHelper

/**
 * One rank list: the game's rank of kind page over time span type (0 this week, 1 this month),
 * loaded when the page is first shown. A failed load shows its reason and an empty list.
 */
open class RankListFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), RankListContract.ListView {

    companion object {
        fun newInstance(page: Int, type: Int): RankListFragment = RankListFragment().apply { arguments = args(page, type) }

        fun args(page: Int, type: Int): Bundle = Bundle().apply {
            putInt("page", page)
            putInt("type", type)
        }
    }

    protected var page = 1
    protected var type = 0
    private var recyclerView: LrsRecyclerView? = null
    private val adapter by lazy { RankUserAdapter(scoreLabel()) }

    /** The word before each score. */
    protected open fun scoreLabel(): String = ""

    /** Asks for this page's rank. */
    protected open fun request() {
        presenter.requestRankList(page, type)
    }

    override fun createPresenter(): RankListContract.Presenter = RankListPresenter(null, view = this)

    override fun bindView(view: View?) {
        super.bindView(view)
        page = arguments?.getInt("page", 1) ?: 1
        type = arguments?.getInt("type", 0) ?: 0
        recyclerView = view?.findViewById(ResourceHelper.getId("recyclerView"))
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.adapter = adapter
        recyclerView?.setEmptyText("还没有人上榜哦")
    }

    override fun lazyLoad() {
        request()
    }

    override fun onRefreshDataCallback(ok: Boolean, data: RankResponse.DataResult?, msg: String?) {
        adapter.setNewData(data?.list ?: emptyList())
        if (!ok) showToast(msg ?: "数据加载异常")
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_rank_user_list")

    override fun tag(): String = "RankListFragment"
}
