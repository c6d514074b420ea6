/*
 * Runs the family list fetch and the search by id for a FamilyListView. Each method subscribes to
 * a FamilyModel Observable on an IO thread, switches to the main thread and sends one callback to
 * the view. Replies that arrive after the view detaches are dropped. Both callbacks carry null
 * data on failure, with the server's message or a fixed one.
 */
package com.zenmelin.lrs.module.family.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.model.FamilyModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The family list and the search by family id (the id's detail). */
class FamilyListPresenter(v: FamilyContract.FamilyListView) :
        PresenterImpl<FamilyContract.FamilyListView, FamilyContract.FamilyModel>(v),
        FamilyContract.FamilyListPresenter {

    /**
     * Every callback checks isDetached before using this cast view.
     */
    private fun view() = getView() as FamilyContract.FamilyListView

    override fun createModel(): FamilyContract.FamilyModel = FamilyModel()

    override fun getFamilyList(num: String) {
        getModel().getFamilyList(num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<List<FamilyResponse>>>() {
                    override fun onNext(result: Result<List<FamilyResponse>>?) {
                        if (isDetached()) return
                        // A success with null data becomes an empty list, so the view can tell
                        // "empty" (empty list) from "failed" (null).
                        if (result != null && result.isSuccess) view().onGetFamilyListFinish(result.data ?: emptyList(), result.msg)
                        else view().onGetFamilyListFinish(null, result?.msg)
                    }

                    override fun onError(e: Throwable) {
                        // Transport errors give null data and a fixed message.
                        if (!isDetached()) view().onGetFamilyListFinish(null, "获取家族列表失败")
                    }
                })
    }

    override fun searchFamily(familyId: String) {
        // A search reuses the detail call: one id in, one family detail out.
        getModel().getFamilyDetail(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<FamilyDetailResponse.Result>>() {
                    override fun onNext(result: Result<FamilyDetailResponse.Result>?) {
                        if (isDetached()) return
                        // Null data on success passes through as null here, so the view sees it
                        // the same way as a failed search.
                        if (result != null && result.isSuccess) view().onSearchFamilyListFinish(result.data, result.msg)
                        else view().onSearchFamilyListFinish(null, result?.msg)
                    }

                    override fun onError(e: Throwable) {
                        if (!isDetached()) view().onSearchFamilyListFinish(null, "查找家族失败")
                    }
                })
    }
}
