package com.zenmelin.lrs.module.home.contract

import com.zenmelin.lrs.http.result.RankResponse

/** The rank screens: a container of rank pages (ParentView) and one rank list (ListView). */
interface RankListContract {

    interface Presenter {
        /** The game's rank of a kind (page) over a time span (type). */
        fun requestRankList(page: Int, type: Int)

        /** A voice room's rank of its users: page 2 who gave most, 3 who received most; type the time span. */
        fun requestVoiceRoomUserRankList(page: Int, type: Int, roomId: String)
    }

    /** What both kinds of rank screen are to the presenter. */
    interface View

    interface ParentView : View

    interface ListView : View {
        /** ok with the rank, or not ok with the reason. */
        fun onRefreshDataCallback(ok: Boolean, data: RankResponse.DataResult?, msg: String?)
    }
}
