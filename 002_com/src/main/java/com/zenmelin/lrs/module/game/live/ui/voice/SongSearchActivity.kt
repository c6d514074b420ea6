/*
 * Runs a song search screen that shows two result lists, one from the server and one for 163, each
 * in its own RecyclerView inside a NestedScrollView. A keyword from the search button or the
 * keyboard's search action goes to the presenter. Server results arrive through
 * updateServerSearchList, which then asks the presenter to refresh with the same keyword. The 163
 * results arrive through update163SearchList, which sets what is visible. Each list shows at most
 * four songs under a header, plus a footer that opens SongSearchMoreActivity when there are more,
 * and tapping a row's add button orders that song through LiveRoomManager.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.game.live.LiveRoomManager
import com.zenmelin.lrs.module.game.live.musicconsole.Song
import com.zenmelin.lrs.module.game.live.ui.adapter.SongListAdapter
import com.zenmelin.lrs.module.game.live.ui.contract.SongListContract
import com.zenmelin.lrs.module.game.live.ui.presenter.SongListPresenter
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.AppContext
import com.zenmelin.wolf.common.util.KeyboardUtil
import com.zenmelin.wolf.common.util.ScreenUtil

class SongSearchActivity : LrsCommonMVPActivity<SongListContract.Presenter>(), SongListContract.SearchView {

    private lateinit var m163MusicAdapter: SongListAdapter
    private lateinit var mServerMusicAdapter: SongListAdapter
    private lateinit var btnSubmit: Button
    private lateinit var inputView: EditText
    private lateinit var empty_root: ConstraintLayout
    private lateinit var line: View
    /**
     * These flags are set by the two update callbacks and read by updateUi. Each is true only when
     * the latest result for its source was non-empty.
     */
    private var hasServerListData = false
    private var has163ListData = false

    private lateinit var music_list_163: LrsRecyclerView
    private lateinit var server_music_list: LrsRecyclerView
    private lateinit var search_result_ns: NestedScrollView

    /**
     * Written just before every presenter search and read later by the server callback's refresh
     * and by footer clicks, so a search must have run before either of those uses it.
     */
    private lateinit var mKeyWords: String
    override fun bindData() {

    }

    override fun createPresenter(): SongListPresenter {
        return SongListPresenter(null, null, this)
    }

    override fun getContentViewId(): Int = AppContext.getLayoutId("activity_song_search")

    override fun setLayoutId(): Int = AppContext.getLayoutId("layout_base_page")

    override fun bindView() {
        super.bindView()
        setTitle("搜索歌曲", Color.WHITE)

        music_list_163 = findViewById(AppContext.getResourceId("music_list_163"))
        server_music_list = findViewById(AppContext.getResourceId("server_music_list"))
        inputView = findViewById(AppContext.getResourceId("inputView"))
        empty_root = findViewById(AppContext.getResourceId("empty_root"))
        line = findViewById(AppContext.getResourceId("line"))
        search_result_ns = findViewById(AppContext.getResourceId("search_result_ns"))
        btnSubmit = findViewById(AppContext.getResourceId("btn_search"))
        // Both lists sit inside search_result_ns with nested scrolling off, so the outer
        // NestedScrollView does all the scrolling. Auto-measure lets each list take its full
        // content height.
        music_list_163.setHasFixedSize(true)
        music_list_163.isNestedScrollingEnabled = false
        server_music_list.setHasFixedSize(true)
        server_music_list.isNestedScrollingEnabled = false
        val layoutManager163 = LinearLayoutManager(mActivity)
        val layoutManagerServer = LinearLayoutManager(mActivity)
        layoutManager163.isSmoothScrollbarEnabled = true
        layoutManager163.isAutoMeasureEnabled = true
        layoutManagerServer.isSmoothScrollbarEnabled = true
        layoutManagerServer.isAutoMeasureEnabled =true
        music_list_163.layoutManager = layoutManager163
        server_music_list.layoutManager = layoutManagerServer

        // Only the IME search action is consumed by returning true. Other actions return false, so
        // the EditText's default handling still runs.
        inputView.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyWords=inputView.text.toString().trim()
                mPresenter.search(mKeyWords)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    override fun buildStatusBar() {

    }

    override fun bindEvent() {
        // The button follows the same path as the keyboard search: it trims the text, stores it as
        // the current keyword, then searches.
        btnSubmit.setOnClickListener {
            mKeyWords=inputView.text.toString().trim()
            mPresenter.search(mKeyWords)
        }


        music_list_163.setUseEmptyViewImm(false)
        server_music_list.setUseEmptyViewImm(false)
        m163MusicAdapter = SongListAdapter()
        music_list_163.layoutManager=LinearLayoutManager(mActivity)
        music_list_163.adapter = m163MusicAdapter

        mServerMusicAdapter = SongListAdapter()
        server_music_list.layoutManager=LinearLayoutManager(mActivity)
        server_music_list.adapter = mServerMusicAdapter

        // Both adapters handle a tap on a row's btn_add child the same way. A toast saying the
        // song was ordered is shown, then the row's Song is passed to LiveRoomManager.order(item,
        // 1), and items that are not a Song are ignored.
        mServerMusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                AppContext.getResourceId("btn_add") -> {
                    val item = mServerMusicAdapter.getItem(position)
                    if (item is Song) {
                        showToast("点歌成功")
                        LiveRoomManager.order(item, 1)
                    }

                }
            }
        }
        m163MusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                AppContext.getResourceId("btn_add") -> {
                    val item = m163MusicAdapter.getItem(position)
                    if (item is Song) {
                        showToast("点歌成功")
                        LiveRoomManager.order(item, 1)
                    }

                }
            }
        }

    }

    override fun isEventBusEnable(): Boolean {
        return false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Posting delays the keyboard request until the work already queued on the view's thread
        // has run, after the creation steps finish.
        inputView.post {
            KeyboardUtil.showKeyboard(inputView.context, inputView)
        }
    }
    /**搜索来自服务器的结果列表*/
    override fun updateServerSearchList(data: List<Song>?) {
        // A null or empty result only clears the flag. The adapter keeps its previous rows, header
        // and footer, and whether they show is left to updateUi.
        hasServerListData = if (data.isNullOrEmpty()) {
            false
        } else {
            // The header is added only once per adapter and the footer only while absent, so
            // repeated searches do not stack duplicates.
            if (mServerMusicAdapter.headerLayout == null) {
                mServerMusicAdapter.addHeaderView(getHeaderView(1))
            }
            // At most four rows are shown. For example, 10 results give the first 4 plus a footer
            // that opens the full list with type 0; 4 or fewer drop the footer.
            if (data.size>4){
                if (mServerMusicAdapter.footerLayoutCount == 0) {
                    mServerMusicAdapter.addFooterView(getFooterView(0))
                }
                mServerMusicAdapter.setNewData(data.subList(0,4))
            }else{
                mServerMusicAdapter.removeAllFooterView()
                mServerMusicAdapter.setNewData(data)
            }
            true
        }
        // The refresh is requested after every server result, including empty ones, and always
        // with the stored keyword.
        mPresenter.refresh(mKeyWords)
    }

    /**搜索来自163的列表*/
    override fun update163SearchList(data: List<Song>?) {
        // This mirrors the server path, using header type 2 and footer type 1. It is the only
        // method that calls updateUi, so the visibility of both lists changes only when a 163
        // result arrives.
        has163ListData = if (data.isNullOrEmpty()) {
            false
        } else {
            if (m163MusicAdapter.headerLayout == null) {
                m163MusicAdapter.addHeaderView(getHeaderView(2))
            }
            if (data.size>4){
                if (m163MusicAdapter.footerLayoutCount == 0) {
                    m163MusicAdapter.addFooterView(getFooterView(1))
                }
                m163MusicAdapter.setNewData(data.subList(0,4))
            }else{
                m163MusicAdapter.removeAllFooterView()
                m163MusicAdapter.setNewData(data)
            }
            true
        }
        updateUi()
    }


    /**
     * Type 1 builds the server-list header labeled 玩家分享 with its icon, and any other value builds
     * the 为你推荐 header. The view is inflated with a null parent, so layout params from the XML root
     * are not applied.
     */
    private fun getHeaderView(type: Int): View {
        val view = LayoutInflater.from(mActivity).inflate(AppContext.getLayoutId("layout_search_song_head"),null)
        val text = view.findViewById<TextView>(AppContext.getResourceId("text"))
        if (type == 1) {
            text.text = "玩家分享"
            text.setCompoundDrawablesWithIntrinsicBounds(mActivity!!.resources.getDrawable(AppContext.getDrawableId("icon_wanjiafenxiang")), null, null, null)
        } else {
            text.text = "为你推荐"
            text.setCompoundDrawablesWithIntrinsicBounds(mActivity!!.resources.getDrawable(AppContext.getDrawableId("icon_weinituijian")), null, null, null)
        }
        return view
    }

    private fun getFooterView(type: Int): View {
        val view = LayoutInflater.from(mActivity).inflate(AppContext.getLayoutId("layout_search_song_footer"),null)
        // The click reads mKeyWords at tap time, not when the footer is built. A footer kept
        // across searches therefore opens the more-results screen for the latest keyword, with
        // type 0 for the server list and type 1 for the 163 list.
        view.setOnClickListener {
            SongSearchMoreActivity.start(mActivity!!, type,mKeyWords)
        }
        return view
    }


    private fun updateUi() {
        // There are four outcomes. If both sources have data, both lists show along with the
        // divider line. If only one has data, only that list shows and the line is hidden. If
        // neither has data, empty_root shows and the whole scroll area is hidden, leaving the
        // inner list visibilities as they were.
        if (has163ListData && hasServerListData) {
            empty_root.visibility = View.GONE
            search_result_ns.visibility=View.VISIBLE
            music_list_163.visibility = View.VISIBLE
            server_music_list.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
        } else if (has163ListData) {
            empty_root.visibility = View.GONE
            search_result_ns.visibility=View.VISIBLE
            music_list_163.visibility = View.VISIBLE
            server_music_list.visibility = View.GONE
            line.visibility = View.GONE
        } else if (hasServerListData) {
            empty_root.visibility = View.GONE
            search_result_ns.visibility=View.VISIBLE
            music_list_163.visibility = View.GONE
            server_music_list.visibility = View.VISIBLE
            line.visibility = View.GONE
        } else {
            empty_root.visibility = View.VISIBLE
            search_result_ns.visibility=View.GONE
        }
        ScreenUtil.refresh(mActivity)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SongSearchActivity::class.java)
            // Assigning flags replaces any others, so the intent carries only NO_ANIMATION and is
            // started directly from the caller's context.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

}
