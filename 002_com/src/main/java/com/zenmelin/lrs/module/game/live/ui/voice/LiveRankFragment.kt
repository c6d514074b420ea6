/*
 * Reuses RankListFragment's presenter and list, with the room number read from LiveGameManager at
 * each request.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.home.rank.RankListFragment
import com.zenmelin.wolf.common.ResourceHelper

/**
 * The voice room's own rank of its users: page 2 who gave most in the room (contribution), 3 who
 * received most (charm), over time span type (0 this week, 1 this month).
 */
class LiveRankFragment : RankListFragment() {

    companion object {
        fun newInstance(page: Int, type: Int): LiveRankFragment = LiveRankFragment().apply { arguments = RankListFragment.args(page, type) }
    }

    /**
     * Any page other than 2 is labelled 魅力.
     */
    override fun scoreLabel(): String = if (page == 2) "贡献" else "魅力"

    override fun request() {
        presenter.requestVoiceRoomUserRankList(page, type, LiveGameManager.getRoomNo())
    }

    /** The room's sheet shows the plain list, without podium or own row. */
    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_rank_user_list")

    override fun tag(): String = "LiveRankFragment"
}
