/*
 * Reuses the rank list for voice-room boards. User pages go through the inherited
 * onRefreshDataCallback and show. The room page swaps in a room adapter and fills the podium and
 * rows itself. After every load, the top entry is posted on the EventBus together with page and
 * type, so a listener can tell which board it came from; the posted entry is null when the list is
 * empty.
 */
package com.zenmelin.lrs.module.home.rank

import android.view.View
import com.zenmelin.lrs.event.RefreshWMRoomInfoEvent
import com.zenmelin.lrs.event.RefreshWMUserInfoEvent
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.game.live.ui.adapter.VoiceRoomRankAdapter
import com.zenmelin.lrs.module.home.EntryRoomHelper
import com.zenmelin.wolf.common.protocol.Defined
import org.greenrobot.eventbus.EventBus

/**
 * A voice-room rank over time span type (0 this week, 1 this month): page 4 the rooms (a tap
 * enters the room), 2 the users who gave most in voice rooms, 3 who received most. Each load
 * posts its top to the header of VoiceRoomRankParentFragment.
 */
class VoiceRoomRankListFragment : RankListFragment() {

    companion object {
        fun newInstance(page: Int, type: Int): VoiceRoomRankListFragment = VoiceRoomRankListFragment().apply { arguments = args(page, type) }
    }

    private val roomAdapter by lazy { VoiceRoomRankAdapter(true) }

    /**
     * The label is read both by the inherited adapter and by the podium setup; page 4 and any
     * other page get no label.
     */
    override fun scoreLabel(): String = when (page) {
        2 -> "贡献"
        3 -> "魅力"
        else -> ""
    }

    override fun request() {
        if (page == 4) presenter.requestVoiceRoomRankList(type) else presenter.requestVoiceRoomAllUserRankList(page, type)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        // Must come after super.bindView, which sets the user adapter first; on page 4 the room
        // adapter then replaces it.
        if (page == 4) recyclerView?.adapter = roomAdapter
    }

    override fun bindEvent() {
        super.bindEvent()
        // On other pages the podium keeps the profile taps set by super.bindEvent; on page 4
        // setOnClickListener replaces them with room taps.
        if (page != 4) return
        roomAdapter.setOnItemClickListener { _, _, position -> enterRoom(roomAdapter.getItem(position)) }
        podium.forEach { slot -> slot.setOnClickListener { enterRoom(slot.roomItem) } }
    }

    private fun enterRoom(room: LiveRankListResponse.RoomItemInfo?) {
        // A slot or row without a room does nothing.
        if (room != null) EntryRoomHelper.enterRoom(Defined.GameType.forNumber(8), room.id)
    }

    override fun onRefreshDataCallback(ok: Boolean, data: RankResponse.DataResult?, msg: String?) {
        super.onRefreshDataCallback(ok, data, msg)
        // Posted after show, even when the load failed, and with null when the list is empty.
        EventBus.getDefault().post(RefreshWMUserInfoEvent(page, type, data?.list?.firstOrNull()))
    }

    override fun onRefreshHourRankListDataCallback(ok: Boolean, result: LiveRankListResponse.DataResult?, msg: String?) {
        val list = result?.list ?: emptyList()
        // Same split as show: the slots take the first rooms, the rows take the rest, and slots
        // past the end of the list are cleared with null.
        podium.forEachIndexed { i, slot -> slot.setup(list.getOrNull(i)) }
        roomAdapter.setNewData(list.drop(podium.size))
        if (!ok) showToast(msg ?: "数据加载异常")
        EventBus.getDefault().post(RefreshWMRoomInfoEvent(page, type, list.firstOrNull()))
    }

    override fun tag(): String = "VoiceRoomRankListFragment"
}
