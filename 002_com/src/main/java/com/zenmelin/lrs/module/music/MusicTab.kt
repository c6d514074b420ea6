/*
 * A paged list fragment: the base fragment asks it for an adapter, a layout manager and a request,
 * and all three are chosen by the type argument. Clicks are split between the row and its child
 * views. Likes go through MusicListPresenter, while presents go straight to LrsHttpClient from
 * here. Counts change in place on the adapter's own items instead of by reloading the page.
 */
package com.zenmelin.lrs.module.music

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenmelin.lrs.base.BaseRefreshMVPFragment
import com.zenmelin.lrs.event.PraiseEvent
import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.request.PresentBody
import com.zenmelin.lrs.listener.ItemClickListener
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.music.adapter.MusicListAdapter
import com.zenmelin.lrs.module.music.contract.MusicMainContract
import com.zenmelin.lrs.module.music.data.AlbumMusicItem
import com.zenmelin.lrs.module.music.presenter.MusicListPresenter
import com.zenmelin.lrs.module.present.OnPresentSendCallback
import com.zenmelin.lrs.module.present.PresentSend
import com.zenmelin.lrs.module.singer.SingerRoute
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One chart of the music home: type 1 the latest songs of the issue, 2 the most liked, 3 the most
 * presented. A row opens the song; its praise count likes it, its present count sends it a present.
 */
class MusicTab : BaseRefreshMVPFragment<AlbumMusicItem, MusicListAdapter, MusicMainContract.MusicListPresenter>(), MusicMainContract.MusicListView {

    /**
     * Missing arguments give 1, but a bundle without the key gives getInt's 0.
     * buildRequestObservable sends that 0 to its else branch, the presents chart.
     */
    private val type: Int get() = arguments?.getInt(KEY_TYPE) ?: 1

    override fun createPresenter(): MusicMainContract.MusicListPresenter = MusicListPresenter(this)

    override fun buildDataSetLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(mContext)

    override fun buildDataSetAdapter(): MusicListAdapter = MusicListAdapter(type)

    /**
     * The cursor and page size come from the base fragment and pass through unchanged. Any type
     * other than 1 or 2 lands on the presents chart.
     */
    override fun buildRequestObservable(next: String?, count: Int): Observable<Result<CursorResult<AlbumMusicItem>>> = when (type) {
        1 -> LrsHttpClient.getInstance().getMusicListReal(next, count)
        2 -> LrsHttpClient.getInstance().getMusicListLike(next, count)
        else -> LrsHttpClient.getInstance().getMusicListGift(next, count)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        emptyView.setEmptyText("暂无歌曲")
    }

    override fun bindEvent() {
        super.bindEvent()
        adapter.setOnItemClickListener(object : ItemClickListener() {
            override fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                SingerRoute.routeToDetail(mActivity, (adapter.data[position] as AlbumMusicItem).id, null, position)
            }
        })
        // Child ids are looked up by name in the resources on each click and matched in order. Any
        // other clickable child opens the song, just as a row click does.
        adapter.setOnItemChildClickListener { a, view, position ->
            val item = a.data[position] as AlbumMusicItem
            when (view.id) {
                // An already praised song stops here with a toast, so the presenter is never asked
                // to like it twice from this list.
                resources.getIdentifier("praise_amount", "id", mContext.packageName) ->
                    if (item.isPraised) showToast("已经点过赞了") else mPresenter.praiseMusicItem(item)
                resources.getIdentifier("gift_amount", "id", mContext.packageName) -> sendPresent(item)
                else -> SingerRoute.routeToDetail(mActivity, item.id, null, position)
            }
        }
    }

    private fun sendPresent(item: AlbumMusicItem) {
        // Sends an empty PresentBody for the song. The answer may arrive after the fragment has
        // left its activity, which is why both callbacks check isAdded.
        LrsHttpClient.getInstance().sendSongPresent(item.id, PresentBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!isAdded) return@subscribe
                    if (it.isSuccess) {
                        // The count goes up locally instead of reloading the page. If the host
                        // activity implements OnPresentSendCallback, it is told with the sender's
                        // nickname, the song name and a count of 1.
                        item.giftAmount++
                        adapter.notifyDataSetChanged()
                        (mActivity as? OnPresentSendCallback)?.onPresentSendSuccess(PresentSend(UserManager.get().user?.nickname, item.name, 1))
                    } else {
                        showToast(it.msg)
                    }
                }, { if (isAdded) showToast("送礼失败") })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraised(event: PraiseEvent) {
        // Every row with the event's id is updated. The !isPraised filter stops a repeated event
        // from counting twice: praiseAmount 5 becomes 6 on the first event and stays 6 on the
        // next.
        adapter.data.filter { it.id == event.id && !it.isPraised }.forEach {
            it.isPraised = true
            it.praiseAmount++
        }
        adapter.notifyDataSetChanged()
    }

    override fun isEventBusEnable(): Boolean = true

    /**
     * Gives one tag per chart; for example, type 2 yields MusicTab2.
     */
    override fun tag(): String = "MusicTab$type"

    companion object {
        private const val KEY_TYPE = "type"

        fun newInstance(type: Int): MusicTab = MusicTab().apply {
            // The type is kept in the arguments, so a fragment that the system rebuilds reads the
            // same chart.
            arguments = Bundle().apply { putInt(KEY_TYPE, type) }
        }
    }
}
