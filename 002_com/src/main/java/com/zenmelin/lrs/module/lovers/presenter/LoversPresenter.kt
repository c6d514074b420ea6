/*
 * Loads the data for the lovers screen by requesting it from the model and passing each result to
 * the view. Every request follows the same path: it subscribes on the RxJava io scheduler,
 * delivers its callback on the Android main thread, and only calls the view if it is still
 * attached. A successful Result passes its data to the view. An unsuccessful Result passes null
 * together with the server's message. A thrown error passes null with a fixed failure text.
 */
package com.zenmelin.lrs.module.lovers.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.BagpackResponse
import com.zenmelin.lrs.http.result.CoupleInfo
import com.zenmelin.lrs.http.result.ExpressResponse
import com.zenmelin.lrs.module.lovers.contract.LoversContract
import com.zenmelin.lrs.module.lovers.model.LoversModelImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The presenter holds no state of its own; each method starts an independent request, so calling
 * one twice sends two requests whose callbacks may reach the view in either order.
 */
class LoversPresenter(v: LoversContract.LoversView) : PresenterImpl<LoversContract.LoversView, LoversContract.LoversModel>(v), LoversContract.LoversPresenter {

    override fun onAttach() {

    }

    /**
     * Supplies the model implementation that the request methods below reach through getModel().
     */
    override fun createModel(): LoversContract.LoversModel {
        return LoversModelImpl()
    }

    override fun getMarriageUserList() {
        // subscribeOn moves the network call off the caller's thread, while observeOn makes the
        // view calls below run on the main thread, where UI updates are required.
        getModel().getMarriageUserList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<Result<ExpressResponse.MarriageUserList>>() {
                    override fun onResult(result: Result<ExpressResponse.MarriageUserList>) {
                        // The callback can arrive after the screen has gone, so the view is
                        // touched only while it is still attached; otherwise the result is
                        // dropped.
                        if (!isViewDetached()) {
                            if (result.isSuccess) {
                                // On success the message argument is null, so the view can use a
                                // non-null message to tell that the request failed.
                                getView().showMarriageUserList(result.data, null)
                            } else {
                                getView().showMarriageUserList(null, result.message)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (!isViewDetached()) {
                            // Transport or parsing errors reach here instead of onResult, and the
                            // view gets no data and a fixed message.
                            getView().showMarriageUserList(null, "发送失败")
                        }
                    }
                })
    }

    override fun replyExpressToUser(expressId: String, status: Int) {
        getModel().replyExpressToUser(expressId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<Result<Any>>() {
                    override fun onResult(t: Result<Any>) {
                        if (!isViewDetached()) {
                            // Echoes the caller's status back, so the view knows which reply it
                            // sent, for example status 1 is returned as 1 whether or not the
                            // server accepted it.
                            getView().showReplyExpressResult(t.isSuccess, t.message, status)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (!isViewDetached()) {
                            // Uses -1 as the status when the request itself failed, unlike
                            // onResult, which always returns the caller's status.
                            getView().showReplyExpressResult(false, "回应失败", -1)
                        }
                    }
                })
    }

    override fun queryExpressContentById(expressId: String) {
        getModel().queryExpressContentById(expressId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<Result<ExpressResponse.ExpressContent>>() {
                    override fun onResult(t: Result<ExpressResponse.ExpressContent>) {
                        if (!isViewDetached()) {
                            if (t.isSuccess) {
                                // Unlike the marriage list, a successful result also forwards the
                                // server's message alongside the content.
                                getView().showExpressContent(t.data, t.message)
                            } else {
                                getView().showExpressContent(null, t.message)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (!isViewDetached()) {
                            getView().showExpressContent(null, "获取表白内容失败")
                        }
                    }
                })
    }

    override fun getMyLoverUserInfo() {
        getModel().getMyLoverUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<Result<CoupleInfo>>() {
                    override fun onResult(t: Result<CoupleInfo>) {
                        if (!isViewDetached()) {
                            if (t.isSuccess) {
                                getView().showCoupleInfo(t.data, t.message)
                            } else {
                                getView().showCoupleInfo(null, t.message)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (!isViewDetached()) {
                            getView().showCoupleInfo(null, "获取CP信息失败")
                        }
                    }
                })
    }

    override fun getBackPackData() {
        getModel().getBackPackData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<Result<BagpackResponse.BagpackData>>() {
                    override fun onResult(t: Result<BagpackResponse.BagpackData>) {
                        if (!isViewDetached()) {
                            if (t.isSuccess) {
                                // Unwraps the nested payload down to its item list and reports
                                // success explicitly with the boolean flag.
                                getView().showBackPackData(t.data.data.items, true, t.message)
                            } else {
                                getView().showBackPackData(null, false, t.message)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (!isViewDetached()) {
                            getView().showBackPackData(null, false, "获取戒指信息失败")
                        }
                    }
                })
    }
}
