/*
 * Pairs the rank presenter with its screens. RankListPresenter delivers results only to a
 * ListView, so a ParentView hears nothing from it. Each request method on Presenter has a matching
 * callback on ListView, and each callback receives ok, the data when ok, and a message.
 */
package com.zenmelin.lrs.module.home.contract

import com.zenmelin.lrs.http.result.CoupleRankResponse
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.wedding.data.GuardListResponse

/** The rank screens: a container of rank pages (ParentView) and one rank list (ListView). */
interface RankListContract {

    /**
     * Page and type are sent to the server as strings by RankListPresenter.
     */
    interface Presenter {
        /** The game's rank of a kind (page) over a time span (type). */
        fun requestRankList(page: Int, type: Int)

        /** A voice room's rank of its users: page 2 who gave most, 3 who received most; type the time span. */
        fun requestVoiceRoomUserRankList(page: Int, type: Int, roomId: String)

        /** The same over all voice rooms. */
        fun requestVoiceRoomAllUserRankList(page: Int, type: Int)

        /** The voice rooms' rank over a time span. */
        fun requestVoiceRoomRankList(type: Int)

        /** The couple rank over a time span (1 this week, 2 this month). */
        fun requestCoupleRankList(type: Int)

        /** A player's guardians: who gave them the most. */
        fun requestRank(userId: String)
    }

    /** What both kinds of rank screen are to the presenter. */
    interface View

    /**
     * Marks a container of rank pages; it declares no callbacks.
     */
    interface ParentView : View

    interface ListView : View {
        /** ok with the rank, or not ok with the reason. */
        fun onRefreshDataCallback(ok: Boolean, data: RankResponse.DataResult?, msg: String?)

        /**
         * Empty default bodies let a list implement only the callbacks for the ranks it asks for;
         * onRefreshDataCallback alone must be written.
         */
        fun onRefreshGuardListDataCallback(ok: Boolean, result: GuardListResponse.DataResult?, msg: String?) {}

        fun onRefreshCoupleListDataCallback(ok: Boolean, result: CoupleRankResponse.DataResult?, msg: String?) {}

        /** The voice rooms' rank. */
        fun onRefreshHourRankListDataCallback(ok: Boolean, result: LiveRankListResponse.DataResult?, msg: String?) {}
    }
}
