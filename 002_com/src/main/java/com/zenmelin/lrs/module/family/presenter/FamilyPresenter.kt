/*
 * Drives the family creation and edit screen. queryExpressAmount fetches the founding price.
 * createFamilyInfo uploads the chosen picture and, once that yields a URL, creates the family with
 * it. The two updateFamilyInfo methods save the name and avatar, either after a fresh upload or
 * with the kept URL, and both end in save. Every chain runs on an IO thread, reports back on the
 * main thread and drops its result once the view has detached.
 */
package com.zenmelin.lrs.module.family.presenter

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.OssUploader
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.AdvanceGetBiz
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.model.FamilyModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Creating a family (its price, then the picture uploaded and the family made) and saving an edited
 * name and avatar. A new picture is uploaded first; the server gets its URL.
 */
class FamilyPresenter(v: FamilyContract.FamilyView) :
        PresenterImpl<FamilyContract.FamilyView, FamilyContract.FamilyModel>(v),
        FamilyContract.FamilyPresenter {

    companion object {
        /** The price list entry for founding a family. */
        const val BIZ_CREATE_FAMILY = "createClan"
        /**
         * Storage bucket that upload() passes for every picture.
         */
        private const val BUCKET = "wanya-live"
    }

    private fun view() = getView() as FamilyContract.FamilyView

    override fun createModel(): FamilyContract.FamilyModel = FamilyModel()

    override fun queryExpressAmount() {
        getModel().queryExpressAmountBiz(BIZ_CREATE_FAMILY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<MutableMap<String, AdvanceGetBiz>>>() {
                    override fun onNext(result: Result<MutableMap<String, AdvanceGetBiz>>?) {
                        if (isDetached()) return
                        if (result != null && result.isSuccess) {
                            // The reply maps entry names to entries; only the founding entry is
                            // passed on, or null if the map lacks it.
                            view().onQueryExpressAmountBizCallback(result.data?.get(BIZ_CREATE_FAMILY), result.msg)
                        } else {
                            view().onQueryExpressAmountBizCallback(null, result?.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!isDetached()) view().onQueryExpressAmountBizCallback(null, "获取创建价格失败")
                    }
                })
    }

    override fun createFamilyInfo(file: File?, name: String) {
        // The create request starts only after upload emits a URL. With no picture, upload fails
        // at once and the chain ends in onError without sending a create request.
        upload(file)
                .flatMap { url -> LrsHttpClient.rx().createFamily(mapOf<String, Any>("name" to name, "clanAvatar" to url)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<FamilyResponse>>() {
                    override fun onNext(result: Result<FamilyResponse>?) {
                        if (isDetached()) return
                        // A success without data counts as a failure, so the view gets a non-null
                        // family only on a real success.
                        if (result != null && result.isSuccess && result.data != null) {
                            view().onCreateFamilyInfoFinish(result.data, result.msg ?: "")
                        } else {
                            // The view always gets a message: the server's, or the fixed failure
                            // text when the server sent none.
                            view().onCreateFamilyInfoFinish(null, result?.msg ?: "创建家族失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!isDetached()) view().onCreateFamilyInfoFinish(null, "创建家族失败")
                    }
                })
    }

    /** A new picture: uploaded, then the family saved with its URL; the screen keeps the local file. */
    override fun updateFamilyInfo(familyId: String?, file: File?, name: String) {
        // Without a new picture, the avatar is sent as null; with one, the update waits for the
        // upload URL. A name-only edit, for example, sends one request and no upload.
        val update = if (file == null) getModel().updateFamilyBase(familyId, null, name)
        else upload(file).flatMap { url -> getModel().updateFamilyBase(familyId, url, name) }
        // avatar is passed as null, so the view learns about a new picture only through file.
        save(update, null, file, name)
    }

    /** The avatar kept as it is (its URL). */
    override fun updateFamilyInfo(familyId: String?, avatar: String?, name: String) {
        // No upload here: the kept URL is sent as it is and passed back to the view.
        save(getModel().updateFamilyBase(familyId, avatar, name), avatar, null, name)
    }

    /**
     * Shared subscriber for both edit paths. Whether the save succeeds or fails, the view gets
     * back the same avatar, file and name it started with.
     */
    private fun save(update: Observable<Result<Any>>, avatar: String?, file: File?, name: String) {
        update.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<Any>>() {
                    override fun onNext(result: Result<Any>?) {
                        if (isDetached()) return
                        if (result != null && result.isSuccess) {
                            view().onUpdateFamilyInfoFinish(true, avatar, file, name, "保存成功")
                        } else {
                            // msg falls back to a fixed text, so the view always receives one.
                            view().onUpdateFamilyInfoFinish(false, avatar, file, name, result?.msg ?: "保存失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Upload errors and request errors both end here.
                        if (!isDetached()) view().onUpdateFamilyInfoFinish(false, avatar, file, name, "保存失败")
                    }
                })
    }

    /**
     * Emits the uploaded picture's URL. A null file becomes an immediate error, so a flatMap
     * chained after it never sends its request.
     */
    private fun upload(file: File?): Observable<String> =
            if (file == null) Observable.error(IllegalArgumentException("no picture"))
            else OssUploader.upload(file.absolutePath, BUCKET, null, false)
}
