/*
 * Each request method hands a server call, a converter and a ListView callback to the generic
 * load. load subscribes on the io scheduler, observes on the main thread and registers the
 * subscription with addDisposable. On an answer, the converter turns the server's data into the
 * list's DataResult and the callback is invoked on the current view. A view that is not a ListView
 * is skipped.
 */
package com.zenmelin.lrs.module.home.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.CoupleRankResponse
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.http.service.ApiService
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.wedding.data.GuardListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads ranks for a rank list (a ListView hears the result); a container (ParentView) only holds
 * its pages. api: where the ranks come from, null for the app's server.
 */
class RankListPresenter(private val api: ApiService?, view: RankListContract.View?) :
        PresenterImpl<RankListContract.View, ApiService>(view), RankListContract.Presenter {

    /**
     * An ApiService passed in wins; without one, the shared LrsHttpClient is used.
     */
    override fun createModel(): ApiService = api ?: LrsHttpClient.getInstance()

    override fun requestRankList(page: Int, type: Int) {
        // Page and type travel as strings.
        load(getModel().topList(page.toString(), type.toString()))
    }

    override fun requestVoiceRoomUserRankList(page: Int, type: Int, roomId: String) {
        load(getModel().getVoiceRoomUserRankList(page.toString(), type.toString(), roomId))
    }

    override fun requestVoiceRoomAllUserRankList(page: Int, type: Int) {
        load(getModel().getVoiceRoomAllUserRankList(page.toString(), type.toString()))
    }

    /**
     * Shared by the three user ranks: a null list becomes empty, and the viewer's own entry is
     * carried across as self.
     */
    private fun load(request: Observable<Result<RankResponse.RankList>>) {
        load(request, { data -> RankResponse.DataResult().apply { list = data.list ?: emptyList(); self = data.self } },
                { ok, data, msg -> onRefreshDataCallback(ok, data, msg) })
    }

    override fun requestVoiceRoomRankList(type: Int) {
        // The voice rooms' rank goes to the hour-rank callback, with a null list turned into an
        // empty one.
        load(getModel().getVoiceRoomRankList(type.toString()), { data -> LiveRankListResponse.DataResult().apply { list = data.list ?: emptyList() } },
                { ok, data, msg -> onRefreshHourRankListDataCallback(ok, data, msg) })
    }

    /** Each couple becomes one row: both names, the first one's face and id. */
    override fun requestCoupleRankList(type: Int) {
        // Example: one "A" and other "B" give the row "A ❤ B", with A's id and avatar and the
        // couple's own rank and score.
        load(getModel().topCoupleList(type.toString()), { data ->
            CoupleRankResponse.DataResult().apply {
                list = (data.list ?: emptyList()).map { couple ->
                    RankResponse.User().apply {
                        id = couple.one.id
                        avatar = couple.one.avatar
                        nickname = "${couple.one.nickname} ❤ ${couple.other.nickname}"
                        rank = couple.rank
                        score = couple.score
                    }
                }
            }
        }, { ok, data, msg -> onRefreshCoupleListDataCallback(ok, data, msg) })
    }

    /** The server gives all guardians in order; the screen shows the first three apart from the rest. */
    override fun requestRank(userId: String) {
        // Example: five guardians fill first, second and third, and list keeps the last two; two
        // guardians leave third null and list empty.
        load(getModel().getUserGuardianList(userId), { data ->
            val all = data.list ?: emptyList()
            GuardListResponse.DataResult().apply {
                first = all.getOrNull(0)
                second = all.getOrNull(1)
                third = all.getOrNull(2)
                // drop returns an empty list when there are three or fewer.
                list = all.drop(3)
                selfRank = data.selfRank
            }
        }, { ok, data, msg -> onRefreshGuardListDataCallback(ok, data, msg) })
    }

    /** Loads a rank, turns the server's reply into what the list shows and hands it to the list. */
    private fun <T, D> load(request: Observable<Result<T>>, convert: (T) -> D,
                            deliver: RankListContract.ListView.(Boolean, D?, String?) -> Unit) {
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : HttpObserver<Result<T>>() {
                    override fun onNext(result: Result<T>?) {
                        // A view that is gone, or one that is not a ListView, hears nothing.
                        val view = getView() as? RankListContract.ListView ?: return
                        val data = result?.data
                        // Success needs a non-null result, isSuccess and non-null data; anything
                        // else is delivered as not ok with the server's message, or null if there
                        // was no result.
                        if (result != null && result.isSuccess && data != null) {
                            view.deliver(true, convert(data), result.msg)
                        } else {
                            view.deliver(false, null, result?.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        (getView() as? RankListContract.ListView)?.deliver(false, null, "数据加载异常")
                    }
                }))
    }
}
