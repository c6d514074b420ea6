/*
 * Shows one leaderboard inside a lazily loaded tab. The arguments set by the factories pick the
 * board. bindView reads them and finds the list, the podium slots and the own row. lazyLoad calls
 * request, which asks the presenter for the single or the couple board. Both refresh callbacks end
 * in show, so the podium, the rows and the own row are always filled from the same list.
 * Subclasses change the board through scoreLabel and request. show depends on the views that
 * bindView found: before bindView the podium is empty and the own row null, so the whole list
 * would go to the rows.
 */
package com.zenmelin.lrs.module.home.rank

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.http.result.CoupleRankResponse
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.home.model.ChatOne
import com.zenmelin.lrs.module.home.presenter.RankListPresenter
import com.zenmelin.lrs.module.usercenter.UserDetailActivity
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.ResourceHelper

/**
 * One rank list: the game's rank of kind page over time span type (0 this week, 1 this month), or
 * the couple rank over type (1 this week, 2 this month), loaded when the page is first shown. Where
 * the layout has the podium, the top three stand on it and the rows list the rest; where it has
 * the own row, it shows the viewer's place. A tap opens that player's profile. A failed load shows
 * its reason and an empty list.
 */
open class RankListFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), RankListContract.ListView {

    companion object {
        /**
         * Only page and type go into the arguments; without the couple flag, request asks for the
         * single-player board.
         */
        fun newInstance(page: Int, type: Int): RankListFragment = RankListFragment().apply { arguments = args(page, type) }

        /** The couple rank over time span type. */
        fun newInstance(type: Int): RankListFragment = RankListFragment().apply {
            // The page is 0 here and request does not pass it on for the couple board; the couple
            // flag is the only thing request checks to choose the couple call.
            arguments = args(0, type).apply { putBoolean("couple", true) }
        }

        /**
         * Used by both factories here and by the subclass's factory, so these keys must match the
         * ones bindView reads.
         */
        fun args(page: Int, type: Int): Bundle = Bundle().apply {
            putInt("page", page)
            putInt("type", type)
        }
    }

    /**
     * These defaults hold only until bindView reads the arguments, which falls back to the same 1
     * and 0 when a key or the arguments are missing.
     */
    protected var page = 1
    protected var type = 0
    protected var recyclerView: LrsRecyclerView? = null
    /**
     * Holds only the slots found in the layout; a layout without the podium leaves this empty, and
     * show then puts the whole list in the rows.
     */
    protected var podium: List<RankTopAvatarView> = emptyList()
    protected var ownRow: RankItemView? = null
    /**
     * Built on first access, which is in bindView, and it reads the score label once at that time.
     */
    private val adapter by lazy { RankUserAdapter(scoreLabel()) }

    /** The word before each score. */
    protected open fun scoreLabel(): String = ""

    /** Asks for this page's rank. */
    protected open fun request() {
        // When arguments are null the comparison is false, so the single-player board is
        // requested.
        if (arguments?.getBoolean("couple") == true) presenter.requestCoupleRankList(type)
        else presenter.requestRankList(page, type)
    }

    override fun createPresenter(): RankListContract.Presenter = RankListPresenter(null, view = this)

    override fun bindView(view: View?) {
        super.bindView(view)
        // A missing key, or no arguments at all, gives page 1 and type 0.
        page = arguments?.getInt("page", 1) ?: 1
        type = arguments?.getInt("type", 0) ?: 0
        // Views are looked up by resource name through ResourceHelper; a view absent from the
        // layout comes back null, and the safe calls below then skip it.
        recyclerView = view?.findViewById(ResourceHelper.getId("recyclerView"))
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.adapter = adapter
        recyclerView?.setEmptyText("还没有人上榜哦")
        // mapNotNull drops slots missing from the layout, so the podium holds zero to three slots,
        // and its size decides how many top entries it takes.
        podium = listOf("rankItemView01", "rankItemView02", "rankItemView03").mapNotNull { view?.findViewById<RankTopAvatarView>(ResourceHelper.getId(it)) }
        ownRow = view?.findViewById(ResourceHelper.getId("rankItemView"))
        // Stays hidden until a load returns the viewer's own entry.
        ownRow?.visibility = View.GONE
    }

    override fun bindEvent() {
        // The adapter holds only the entries after the podium, so position indexes that rest and
        // not the full ranking.
        adapter.setOnItemClickListener { _, _, position -> openProfile(adapter.getItem(position)) }
        // Each slot keeps the user from its last setup; a slot set up with null opens nothing.
        podium.forEach { slot -> slot.setOnClickListener { openProfile(slot.user) } }
        // Opens the signed-in user's profile from UserManager, not the self entry the server
        // returned.
        ownRow?.setOnClickListener { UserManager.get().user.let { openProfile(it.id, it.avatar, it.nickname) } }
    }

    private fun openProfile(user: RankResponse.User?) {
        if (user != null) openProfile(user.id, user.avatar, user.nickname)
    }

    private fun openProfile(id: String?, avatar: String?, nickname: String?) {
        UserDetailActivity.start(mContext, ChatOne.create(avatar, nickname, id))
    }

    /**
     * This is the only call of request in this class.
     */
    override fun lazyLoad() {
        request()
    }

    /**
     * show runs even on failure, so a failed load clears the podium and rows instead of leaving
     * the old ones; the toast comes after.
     */
    override fun onRefreshDataCallback(ok: Boolean, data: RankResponse.DataResult?, msg: String?) {
        show(data?.list ?: emptyList(), data?.self)
        if (!ok) showToast(msg ?: "数据加载异常")
    }

    override fun onRefreshCoupleListDataCallback(ok: Boolean, result: CoupleRankResponse.DataResult?, msg: String?) {
        // The couple board carries no self entry, so the own row is hidden.
        show(result?.list ?: emptyList(), null)
        if (!ok) showToast(msg ?: "数据加载异常")
    }

    /** The top three on the podium (if any), the rest in the rows; self in the own row (hidden when null). */
    private fun show(list: List<RankResponse.User>, self: RankResponse.User?) {
        // Slots past the end of the list get null, which clears them: a two-entry list with three
        // slots fills two slots and clears the third.
        podium.forEachIndexed { i, slot -> slot.setup(list.getOrNull(i), scoreLabel()) }
        // With three slots and ten entries, the rows get entries four to ten; with no podium, the
        // rows get all ten.
        adapter.setNewData(list.drop(podium.size))
        ownRow?.visibility = if (self == null) View.GONE else View.VISIBLE
        if (self != null) {
            ownRow?.setupItem(true)
            ownRow?.bind(self, scoreLabel())
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_rank_list")

    override fun tag(): String = "RankListFragment"
}
