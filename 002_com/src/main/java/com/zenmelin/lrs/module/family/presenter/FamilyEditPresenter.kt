/*
 * Publishes a family's description and notice text and tells the FamilyEditView whether each
 * update succeeded. Both methods follow the same pattern: the model call runs on the io scheduler,
 * results arrive on the main thread, and nothing reaches the view once isDetached() is true. On
 * success the view receives the text that was submitted, not data from the server.
 */
package com.zenmelin.lrs.module.family.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.model.FamilyModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FamilyEditPresenter(v: FamilyContract.FamilyEditView) :
        PresenterImpl<FamilyContract.FamilyEditView, FamilyContract.FamilyModel>(v),
        FamilyContract.FamilyEditPresenter {

    /**
     * Casts getView() to the edit view type, and any other view type makes this throw
     * ClassCastException.
     */
    private fun view() = getView() as FamilyContract.FamilyEditView

    override fun onAttach() {
    }

    override fun createModel(): FamilyContract.FamilyModel = FamilyModel()

    /**
     * 更新家族介绍
     * @param familyId 家族id
     */
    override fun updateFamilyDesc(familyId: String?, text: String) {
        // The text parameter is captured by the observer so it can be echoed back once the server
        // confirms the update.
        getModel().updateFamilyDesc(familyId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<Any>>() {

                    override fun onNext(result: Result<Any>?) {
                        if (!isDetached()) {
                            if (result != null && result.isSuccess) {
                                view().showDescResult(true, text, result.msg)
                            } else {
                                // Failure, including a null result, sends false with empty text
                                // and the server message, which is null when the result is null.
                                view().showDescResult(false, "", result?.msg)
                            }
                        }
                    }
                    override fun onError(e: Throwable) {
                        if (!isDetached()) {
                            // Errors raised by the request report false, empty text and a fixed
                            // message.
                            view().showDescResult(false, "", "发布家族介绍失败")
                        }
                    }
                })
    }

    /**
     * Mirrors updateFamilyDesc but uses the notice endpoint and showNoticeResult; for example, a
     * successful update with text "Welcome" calls showNoticeResult(true, "Welcome", msg).
     */
    override fun updateFamilyNotice(familyId: String?, text: String) {
        getModel().updateFamilyNotice(familyId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<Any>>() {

                    override fun onNext(result: Result<Any>?) {
                        if (!isDetached()) {
                            if (result != null && result.isSuccess) {
                                view().showNoticeResult(true, text, result.msg)
                            } else {
                                view().showNoticeResult(false, "", result?.msg)
                            }
                        }
                    }
                    override fun onError(e: Throwable) {
                        if (!isDetached()) {
                            view().showNoticeResult(false, "", "发布家族公告失败")
                        }
                    }
                })
    }
}
