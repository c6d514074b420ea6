/*
 * Shows a pull-to-refresh, cursor-paged list of album music items for one user, filled through the
 * HTTP client's rx interface. It plugs into BaseRefreshMVPFragment by overriding its hooks for the
 * presenter, layout manager, adapter, request, page size and load-more flag. The user id comes
 * from the fragment arguments set by newInstance, and bindData reads it before delegating. Tapping
 * a row routes to a detail screen for that item.
 */
package com.zenmelin.lrs.module.music

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenmelin.lrs.base.BaseRefreshMVPFragment
import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.listener.ItemClickListener
import com.zenmelin.lrs.module.music.adapter.AlbumMusicListAdapter
import com.zenmelin.lrs.module.music.contract.MusicMainContract
import com.zenmelin.lrs.module.music.data.AlbumMusicItem
import com.zenmelin.lrs.module.music.presenter.MusicListPresenter
import com.zenmelin.lrs.module.singer.SingerRoute
import io.reactivex.Observable

class AlbumMusicListFragment : BaseRefreshMVPFragment<AlbumMusicItem, AlbumMusicListAdapter, MusicMainContract.MusicListPresenter>(), MusicMainContract.MusicListView {

    private var mUserId: String? = null

    override fun createPresenter(): MusicMainContract.MusicListPresenter {
        return MusicListPresenter(this)
    }

    override fun buildDataSetLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun buildDataSetAdapter(): AlbumMusicListAdapter {
        return AlbumMusicListAdapter()
    }

    /**
     * The cursor `next` is passed through, but the page size comes from pageCount, which
     * getPageCount fixes at 10, not from `count`.
     */
    override fun buildRequestObservable(next: String?, count: Int): Observable<Result<CursorResult<AlbumMusicItem>>> {
        return LrsHttpClient.rx().getAlbumMusicList(mUserId, next, pageCount)
    }

    override fun bindData() {
        // Set before super.bindData so that mUserId already holds the argument when later requests
        // are built; it stays null if the arguments or key are absent.
        mUserId = arguments?.getString(KEY_USER_ID)
        super.bindData()
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        emptyView.setEmptyText("暂无数据")
    }

    override fun bindEvent() {
        super.bindEvent()
        adapter.setOnItemClickListener(object: ItemClickListener(){
            override fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // `position` indexes the adapter's data list, so the cast assumes every entry is
                // an AlbumMusicItem.
                val item = adapter.data[position] as AlbumMusicItem
                // Passes the item's id and its list position, with null as the third argument.
                SingerRoute.routeToDetail(mActivity, item.id, null, position)
            }
        })
    }

    override fun allowPullToLoadMore(): Boolean {
        return true
    }

    override fun tag(): String {
        return "AlbumMusicListFragment"
    }

    override fun getPageCount(): Int {
        return 10
    }

    companion object {

        /**
         * Must match the key used in newInstance and bindData; a null userId is stored and read
         * back as null.
         */
        private const val KEY_USER_ID = "userId"

        fun newInstance(userId: String?): AlbumMusicListFragment {
            val fragment = AlbumMusicListFragment()
            val args = Bundle()
            args.putString(KEY_USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }
}
