package com.zenmelin.lrs.module.game.live.ui.voice

import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.home.rank.RankListFragment

/**
 * The voice room's own rank of its users: page 2 who gave most in the room (contribution), 3 who
 * received most (charm), over time span type (0 this week, 1 this month).
 */
class LiveRankFragment : RankListFragment() {

    companion object {
        fun newInstance(page: Int, type: Int): LiveRankFragment = LiveRankFragment().apply { arguments = RankListFragment.args(page, type) }
    }

    override fun scoreLabel(): String = if (page == 2) "贡献" else "魅力"

    override fun request() {
        presenter.requestVoiceRoomUserRankList(page, type, LiveGameManager.getRoomNo())
    }

    override fun tag(): String = "LiveRankFragment"
}
