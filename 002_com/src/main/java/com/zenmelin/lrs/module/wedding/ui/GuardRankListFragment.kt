/*
 * Shows one user's guardian rank: the top three on podium views, the rest in a list, and, unless
 * the list is the viewer's own, a row with the logged-in user's place. newInstance stores userId
 * and isSelf as arguments. bindView finds the views, and bindData reads the arguments, builds the
 * adapter and prepares the own row. onViewCreated calls refresh, which redraws the own row and
 * asks RankListPresenter for the rank once userId is known. The answer arrives in
 * onRefreshGuardListDataCallback, and clicking any row or podium place opens that user's profile.
 */
package com.zenmelin.lrs.module.wedding.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.http.result.CoupleRankResponse
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.home.presenter.RankListPresenter
import com.zenmelin.lrs.module.home.model.ChatOne
import com.zenmelin.lrs.module.home.rank.RankItemView
import com.zenmelin.lrs.module.home.rank.RankTopAvatarView
import com.zenmelin.lrs.module.usercenter.UserDetailActivity
import com.zenmelin.lrs.module.wedding.adapter.GuardRankUserAdapter
import com.zenmelin.lrs.module.wedding.data.GuardListResponse
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.ResourceHelper

class GuardRankListFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), RankListContract.ListView {

    companion object {

        /**
         * Both values are read back in bindData under the same keys.
         */
        fun newInstance(userId: String, isSelf: Boolean): GuardRankListFragment {
            val fragment = GuardRankListFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            bundle.putBoolean("isSelf", isSelf)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var userId: String? = null
    /**
     * True hides the own row in bindData and makes refreshOwner draw nothing.
     */
    private var isSelf: Boolean = false

    /**
     * All views are nullable and used through safe calls, so a view missing from the layout is
     * skipped rather than crashing.
     */
    private var recyclerView: LrsRecyclerView? = null
    private var rankItemView: RankItemView? = null
    /**
     * Created in bindData; the row click listener in bindEvent attaches only if the adapter exists
     * by then.
     */
    private var mAdapter: GuardRankUserAdapter? = null
    private var rankItemView01: RankTopAvatarView? = null
    private var rankItemView02: RankTopAvatarView? = null
    private var rankItemView03: RankTopAvatarView? = null

    override fun createPresenter(): RankListPresenter {
        // The first argument is null; this fragment answers as the list view.
        return RankListPresenter(null, view = this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here rather than in lazyLoad, which is left empty.
        refresh()
    }

    override fun lazyLoad() {
    }

    /**
     * No request is made while userId is null, e.g. before bindData has read the arguments.
     */
    fun refresh() {
        // With no argument, the own row first shows score 0 and rank 0 until the answer fills them
        // in.
        refreshOwner()
        userId?.let{
            presenter.requestRank(it)
        }
    }

    override fun bindEvent() {
        // The type check skips any item that is not a GuardItemInfo, a null one included.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is GuardListResponse.GuardItemInfo) {
                UserDetailActivity.start(context, ChatOne.create(item.avatar, item.nickname, item.id))
            }
        }
        rankItemView?.setOnClickListener {
            // Shows the logged-in user, not the userId whose list is displayed.
            UserManager.get().user.let {
                UserDetailActivity.start(context, ChatOne.create(it.avatar, it.nickname, it.id))
            }
        }
        // 头榜
        rankItemView01?.setOnClickListener {
            // guardItem is null when that podium slot got no entry, so the click does nothing.
            val item = rankItemView01?.guardItem

            if (item != null) {
                UserDetailActivity.start(context, ChatOne.create(item.avatar, item.nickname, item.id))
            }
        }
        // Second and third place follow the same rule as first.
        rankItemView02?.setOnClickListener {
            val item = rankItemView02?.guardItem
            if (item != null) {
                UserDetailActivity.start(context, ChatOne.create(item.avatar, item.nickname, item.id))
            }
        }
        rankItemView03?.setOnClickListener {
            val item = rankItemView03?.guardItem
            if (item != null) {
                UserDetailActivity.start(context, ChatOne.create(item.avatar, item.nickname, item.id))
            }
        }


    }

    override fun bindView(view: View?) {
        super.bindView(view)
        rankItemView = view?.findViewById(ResourceHelper.getId("rankItemView"))
        rankItemView01 = view?.findViewById(ResourceHelper.getId("rankItemView01"))
        rankItemView02 = view?.findViewById(ResourceHelper.getId("rankItemView02"))
        rankItemView03 = view?.findViewById(ResourceHelper.getId("rankItemView03"))
        recyclerView = view?.findViewById(ResourceHelper.getId("recyclerView"))
    }

    override fun bindData() {
        userId = arguments?.getString("userId")
        // Throws if the fragment has no arguments; newInstance always sets them, so create it
        // through newInstance.
        isSelf = arguments?.getBoolean("isSelf", false)!!

        val adapter = GuardRankUserAdapter()
        mAdapter = adapter
        // The empty view starts off; onRefreshGuardListDataCallback switches it by whether first
        // place exists.
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(mContext)
            setAdapter(adapter)
            setEmptyText("还没有人上榜哦，快去抢个前排")
            setUseEmptyViewImm(false)
        }
        // For the user's own list the self row is hidden; refreshOwner also skips it when isSelf
        // is true.
        if (isSelf) {
            rankItemView?.visibility = View.GONE
        } else {
            // Not the viewer's own list: the row is prepared here, and refreshOwner later fills
            // it.
            rankItemView?.setupItem(false)
        }
    }

    /**
     * This fragment shows only guardian ranks, so the ordinary, couple and hourly rank callbacks
     * do nothing.
     */
    override fun onRefreshDataCallback(ok: Boolean, result: RankResponse.DataResult?, msg: String?) {

    }

    override fun onRefreshGuardListDataCallback(
        ok: Boolean,
        result: GuardListResponse.DataResult?,
        msg: String?
    ) {
        // The empty view follows whether a first-place entry exists, not the list size; a failed
        // call with a null result also shows it.
        if(result?.first == null){
            recyclerView?.setUseEmptyViewImm(true)
        }else{
            recyclerView?.setUseEmptyViewImm(false)
        }
        // Runs before the ok check, so on failure or a missing selfRank the own row still redraws,
        // with score 0 and rank 0.
        refreshOwner(result?.selfRank)
        if (ok && result != null) {
            // Replaces rather than appends, so each answer shows only its own entries.
            mAdapter?.setNewData(result.list)
            // A missing place passes null to its podium view. On failure neither podium nor list
            // is touched, so earlier contents stay.
            rankItemView01?.setup(result.first)
            rankItemView02?.setup(result.second)
            rankItemView03?.setup(result.third)
        } else {
            // Shows the presenter's message when given, else a general load-error text.
            showToast(msg ?: "数据加载异常")
        }
    }

    override fun onRefreshCoupleListDataCallback(
        ok: Boolean,
        result: CoupleRankResponse.DataResult?,
        msg: String?
    ) {

    }

    override fun onRefreshHourRankListDataCallback(
        ok: Boolean,
        result: LiveRankListResponse.DataResult?,
        msg: String?
    ) {

    }

    // 绑定自己的排名
    private fun refreshOwner(selfRank: GuardListResponse.GuardItemInfo? = null) {
        // Matches bindData, where the own row is hidden for isSelf.
        if (!isSelf) {
            // Example: a selfRank with score 120 and rank 5 shows 120 and 5 beside the viewer's
            // own name and avatar, and no selfRank shows 0 and 0. The hint text goes with true
            // here, unlike the list rows.
            UserManager.get().user.let {
                // Only the score and rank come from the response; id, name, sex and avatar always
                // come from the logged-in user.
                rankItemView?.setupItem(GuardListResponse.GuardItemInfo(it.id, selfRank?.score ?: 0, it.nickname, it.sex, it.avatar, selfRank?.rank ?: 0), true, "送礼物可上榜")
            }
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_rank_list")

    override fun tag(): String = "GuardRankListFragment"

}
