/*
 * Loads a family's details and member list and submits join applications, reporting each outcome
 * to the FamilyDetailView. Every request runs the model's Observable on the io scheduler and
 * delivers results on the Android main thread through an HttpObserver. Each callback that reaches
 * the view first checks isDetached(), so no view method is called after the presenter has been
 * detached.
 */
package com.zenmelin.lrs.module.family.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.body.FamilyApplyBody
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FriendResponse
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.model.FamilyModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FamilyDetailPresenter(v: FamilyContract.FamilyDetailView) :
        PresenterImpl<FamilyContract.FamilyDetailView, FamilyContract.FamilyModel>(v),
        FamilyContract.FamilyDetailPresenter {

    /**
     * Casts getView() to the detail view type, and a view of any other type makes this throw
     * ClassCastException.
     */
    private fun view() = getView() as FamilyContract.FamilyDetailView

    override fun onAttach() {
    }

    /**
     * Each presenter builds its own FamilyModel, and since the model holds no state, it only
     * forwards calls to the service.
     */
    override fun createModel(): FamilyContract.FamilyModel = FamilyModel()


    override fun getFamilyDetail(familyId: String) {
        getModel().getFamilyDetail(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<FamilyDetailResponse.Result>>() {

                    override fun onNext(result: Result<FamilyDetailResponse.Result>?) {
                        if(!isDetached()){
                            // A null result and an unsuccessful one are handled the same way: data
                            // is passed as null along with the server message, which is itself
                            // null when the result is null.
                            if(result != null && result.isSuccess){
                                view().onGetFamilyDetailFinish(result.data, result.msg)
                            } else {
                                view().onGetFamilyDetailFinish(null, result?.msg)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if(!isDetached()){
                            // Errors raised by the request pass null data with a fixed message, so
                            // the view gets message text on this path even without a server reply.
                            view().onGetFamilyDetailFinish(null, "获取家族信息失败")
                        }
                    }
                })
    }

    override fun getFamilyMemberList(familyId: String?) {
        getModel().getFamilyMemberList(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<List<FriendResponse.Simple>>>() {

                    override fun onNext(result: Result<List<FriendResponse.Simple>>?) {
                        if(!isDetached()){
                            // Only a non-null, successful result reaches the view, and otherwise
                            // the view receives no callback for this request.
                            if(result != null && result.isSuccess){
                                view().onGetFamilyMemberList(result.data, result.msg)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    override fun sendFamilyApply(familyId: String?, reason: String?) {
        // The reason, which may be null, is wrapped into a FamilyApplyBody before the model call.
        getModel().sendFamilyApply(familyId, FamilyApplyBody(reason)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<Any>>() {

                    override fun onNext(result: Result<Any>?) {
                        if(!isDetached()){
                            if(result != null && result.isSuccess){
                                // On success the server message is replaced by a fixed text, and
                                // the first argument is null in every branch of this method.
                                view().onSendFamilyApplyFinish(null, "申请加入成功")
                            } else {
                                view().onSendFamilyApplyFinish(null, result?.msg)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if(!isDetached()){
                            view().onSendFamilyApplyFinish(null, "申请加入失败")
                        }
                    }
                })
    }
}
