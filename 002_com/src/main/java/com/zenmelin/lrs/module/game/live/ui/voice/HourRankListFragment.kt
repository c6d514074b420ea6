/*
 * request stamps the start of the current hour before asking the presenter. The callback fills
 * podium and rows from one list and, on success, posts the one-hour window starting at that stamp.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.view.View
import com.zenmelin.lrs.event.RefreshRankTimeEvent
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.game.live.ui.adapter.VoiceRoomRankAdapter
import com.zenmelin.lrs.module.home.rank.RankListFragment
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * The voice rooms' rank over time span rankType (2: the current hour): the top three on the
 * podium, the rest in the rows. Once loaded it tells the hour it covers (RefreshRankTimeEvent).
 */
class HourRankListFragment : RankListFragment() {

    companion object {
        fun newInstance(rankType: Int): HourRankListFragment = HourRankListFragment().apply { arguments = RankListFragment.args(4, rankType) }
    }

    private val roomAdapter by lazy { VoiceRoomRankAdapter(true) }
    private var hourStart = 0L

    override fun bindView(view: View?) {
        super.bindView(view)
        recyclerView?.adapter = roomAdapter
    }

    override fun request() {
        // Local time truncated to the hour; for example, 14:37:12.500 becomes 14:00:00.000.
        hourStart = Calendar.getInstance().apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        presenter.requestVoiceRoomRankList(type)
    }

    override fun onRefreshHourRankListDataCallback(ok: Boolean, result: LiveRankListResponse.DataResult?, msg: String?) {
        // A failed call with no result still resets the podium and rows to empty.
        val list = result?.list ?: emptyList()
        // Slots beyond the list's end get null; for example, five rooms and three slots put rooms
        // 0–2 on the podium and rooms 3–4 in the rows.
        podium.forEachIndexed { i, slot -> slot.setup(list.getOrNull(i)) }
        roomAdapter.setNewData(list.drop(podium.size))
        if (!ok) showToast(msg ?: "数据加载异常")
        else EventBus.getDefault().post(RefreshRankTimeEvent(hourStart, hourStart + 3600_000L))
    }

    override fun tag(): String = "HourRankListFragment"
}
