/*
 * Shows song search results page by page and lets the user queue a song from them. The search kind
 * and keywords come in the argument bundle built by newInstance. bindView reads them into fields,
 * and buildRequestObservable uses them each time the base refresh fragment asks for a page of 10.
 * Type 0 queries searchServerMusic, type 1 queries search163Music, and any other type yields an
 * empty stream. Tapping an item's btn_add adds that song through LiveRoomManager.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmelin.lrs.base.BaseRefreshMVPFragment
import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.module.game.live.LiveRoomManager
import com.zenmelin.lrs.module.game.live.data.MusicSearchRequest
import com.zenmelin.lrs.module.game.live.musicconsole.Song
import com.zenmelin.lrs.module.game.live.ui.adapter.SongListAdapter
import com.zenmelin.lrs.module.game.live.ui.contract.SongListContract
import com.zenmelin.lrs.module.game.live.ui.presenter.SongListPresenter
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.ScreenUtil
import io.reactivex.Observable

/**
 * Description: (点歌搜索结果)
 */
class SongSearchListFragment : BaseRefreshMVPFragment<Song, SongListAdapter, SongListContract.Presenter>(), SongListContract.SearchView {

    companion object {
        /**
         * Both values must be set here, because bindView casts them straight out of the arguments
         * with no fallback.
         */
        fun newInstance(type: Int, keyWords: String): SongSearchListFragment {
            return SongSearchListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("keyWords", keyWords)
                }
            }
        }
    }

    private var mType = 0
    /**
     * lateinit, so a request built before bindView has run would throw when it reads this field.
     */
    private lateinit var mKeyWords: String

    override fun createPresenter(): SongListPresenter {
        // the second constructor parameter keeps its default value
        return SongListPresenter(null, searchView = this)
    }

    override fun updateServerSearchList(list: List<Song>?) {

    }

    override fun update163SearchList(list: List<Song>?) {

    }

    override fun buildDataSetLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun buildDataSetAdapter(): SongListAdapter {
        return SongListAdapter()
    }

    override fun buildRequestObservable(next: String?, count: Int): Observable<Result<CursorResult<Song>>>? {
        // next is the cursor from the previous page and count comes from getPageCount, so each
        // request carries 10, that cursor and the current keywords.
        return when(mType) {
            0 -> {
                LrsHttpClient.apiService().searchServerMusic(MusicSearchRequest(count, next, mKeyWords))
            }
            1 -> {
                LrsHttpClient.apiService().search163Music(MusicSearchRequest(count, next, mKeyWords))
            }
            else -> Observable.empty()
        }
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        mType = arguments?.get("type") as Int
        mKeyWords = arguments?.get("keyWords") as String
        emptyView().setEmptyText("没有找到相关结果")
        emptyView().setEmptyImage(ResourceHelper.getDrawable("ui_icon_wuyinyue"))
        emptyView().setUseEmptyViewImm(false)
    }

    override fun bindEvent() {
        super.bindEvent()
        currentAdapter().setOnItemChildClickListener { adapter, view, i ->
            when(view.id) {
                ResourceHelper.getIdentifier("btn_add") -> {
                    // Position i indexes the adapter's current data list, and the toast is shown
                    // before addSong is called.
                    val song = adapter.data[i] as Song
                    showToast("点歌成功")
                    LiveRoomManager.addSong(song, 1)
                }
            }
        }
    }

    override fun getPageCount(): Int {
        return 10
    }

    override fun allowPullToLoadMore(): Boolean {
        return true
    }

    override fun handleRequestSuccess(cursorResult: CursorResult<Song>?) {
        super.handleRequestSuccess(cursorResult)
        // The keyboard is hidden after every successful page, including later pages loaded by
        // pull-to-load-more.
        ScreenUtil.hideKeyboard(activity)
    }

    fun refreshKeyWords(keyWords: String) {
        // Only the field changes here, so the new keywords apply to the next page request the base
        // fragment builds, not at once.
        mKeyWords = keyWords
    }

    override fun tag(): String = "SongSearchListFragment"
}
