package com.zenmelin.lrs.module.game.live.ui.voice

import com.zenmelin.lrs.event.RefreshRankTimeEvent
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.home.rank.RankListFragment
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * The game's rank of kind rankType (1 wealth, 2 charm) over the current hour (time span 2). Once
 * loaded it tells the hour it covers (RefreshRankTimeEvent).
 */
class HourRankListFragment : RankListFragment() {

    companion object {
        fun newInstance(rankType: Int): HourRankListFragment = HourRankListFragment().apply { arguments = RankListFragment.args(rankType, 2) }
    }

    private var hourStart = 0L

    override fun request() {
        hourStart = Calendar.getInstance().apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        super.request()
    }

    override fun onRefreshDataCallback(ok: Boolean, data: RankResponse.DataResult?, msg: String?) {
        super.onRefreshDataCallback(ok, data, msg)
        if (ok) EventBus.getDefault().post(RefreshRankTimeEvent(hourStart, hourStart + 3600_000L))
    }

    override fun tag(): String = "HourRankListFragment"
}
