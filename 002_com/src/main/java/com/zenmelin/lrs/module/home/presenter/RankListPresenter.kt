package com.zenmelin.lrs.module.home.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.http.service.ApiService
import com.zenmelin.lrs.module.home.contract.RankListContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads ranks for a rank list (a ListView hears the result); a container (ParentView) only holds
 * its pages. api: where the ranks come from, null for the app's server.
 */
class RankListPresenter(private val api: ApiService?, view: RankListContract.View?) :
        PresenterImpl<RankListContract.View, ApiService>(view), RankListContract.Presenter {

    override fun createModel(): ApiService = api ?: LrsHttpClient.getInstance()

    override fun requestRankList(page: Int, type: Int) {
        load(getModel().topList(page.toString(), type.toString()))
    }

    override fun requestVoiceRoomUserRankList(page: Int, type: Int, roomId: String) {
        load(getModel().getVoiceRoomUserRankList(page.toString(), type.toString(), roomId))
    }

    private fun load(request: Observable<Result<RankResponse.RankList>>) {
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : HttpObserver<Result<RankResponse.RankList>>() {
                    override fun onNext(result: Result<RankResponse.RankList>?) {
                        val view = getView() as? RankListContract.ListView ?: return
                        if (result != null && result.isSuccess) {
                            view.onRefreshDataCallback(true, RankResponse.DataResult().apply { list = result.data?.list ?: emptyList() }, result.msg)
                        } else {
                            view.onRefreshDataCallback(false, null, result?.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        (getView() as? RankListContract.ListView)?.onRefreshDataCallback(false, null, "数据加载异常")
                    }
                }))
    }
}
