/*
 * Declares the contracts between the family screens, their presenters and the data layer. Each
 * screen implements a View interface and calls a Presenter interface. Presenters call FamilyModel,
 * whose methods return RxJava Observables of server Result wrappers, and report back through the
 * View callbacks.
 */
package com.zenmelin.lrs.module.family.contract

import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.body.FamilyApplyBody
import com.zenmelin.lrs.http.result.AdvanceGetBiz
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.http.result.FriendResponse
import io.reactivex.Observable
import java.io.File

/** The family screens' views, presenters and data calls. */
interface FamilyContract {

    /**
     * The shown callers subscribe to these on an IO scheduler and observe them on the main thread.
     */
    interface FamilyModel {
        /**
         * Returns a map keyed by price entry name; FamilyPresenter passes BIZ_CREATE_FAMILY and
         * reads the same key back out.
         */
        fun queryExpressAmountBiz(bizId: String): Observable<Result<MutableMap<String, AdvanceGetBiz>>>
        fun getFamilyList(num: String): Observable<Result<List<FamilyResponse>>>
        /**
         * FamilyListPresenter's searchFamily uses this call as its lookup by id, so a search is a
         * detail fetch.
         */
        fun getFamilyDetail(num: String?): Observable<Result<FamilyDetailResponse.Result>>
        fun getFamilyMemberList(familyId: String?): Observable<Result<List<FriendResponse.Simple>>>
        fun updateFamilyDesc(familyId: String?, text: String): Observable<Result<Any>>
        fun updateFamilyNotice(familyId: String?, text: String): Observable<Result<Any>>
        fun dissolveFamily(familyId: String?): Observable<Result<Any>>
        fun exitFamily(familyId: String?, list: MutableList<String>): Observable<Result<Any>>
        fun sendFamilyApply(familyId: String?, familyApplyBody: FamilyApplyBody): Observable<Result<Any>>
        fun updateFamilyBase(familyId: String?, clanAvatar: String?, name: String): Observable<Result<Any>>
    }

    /** Creating a family, or editing its name and avatar. */
    interface FamilyView {
        /**
         * msg is never null here: FamilyPresenter puts in an empty or fixed text when the server
         * sends none.
         */
        fun onCreateFamilyInfoFinish(familyResponse: FamilyResponse?, msg: String)
        fun onQueryExpressAmountBizCallback(item: AdvanceGetBiz?, msg: String?)
        /**
         * The shown presenter sets at most one of avatar and file: either the kept URL or the
         * newly picked local file.
         */
        fun onUpdateFamilyInfoFinish(success: Boolean, avatar: String?, file: File?, name: String?, msg: String)
    }

    interface FamilyPresenter {
        fun queryExpressAmount()
        fun createFamilyInfo(file: File?, name: String)
        /**
         * This overload and the next differ only in the second parameter's type. A bare null there
         * is ambiguous in Kotlin, so callers must pass a typed value.
         */
        fun updateFamilyInfo(familyId: String?, file: File?, name: String)
        fun updateFamilyInfo(familyId: String?, avatar: String?, name: String)
    }

    interface FamilyListView {
        /**
         * data is null on failure, and an empty list when the server succeeded without data.
         */
        fun onGetFamilyListFinish(data: List<FamilyResponse>?, msg: String?)
        /**
         * A null result means no family came back; msg carries the server's text or a fixed error
         * text.
         */
        fun onSearchFamilyListFinish(data: FamilyDetailResponse.Result?, msg: String?)
    }

    interface FamilyListPresenter {
        fun getFamilyList(num: String)
        fun searchFamily(familyId: String)
    }

    interface FamilyDetailView {
        fun onGetFamilyDetailFinish(familyDetail: FamilyDetailResponse.Result?, msg: String?)
        fun onGetFamilyMemberList(familyMemberList: List<FriendResponse.Simple>?, msg: String?)
        fun onSendFamilyApplyFinish(result: Any?, msg: String?)
    }

    interface FamilyDetailPresenter {
        fun getFamilyDetail(familyId: String)
        fun getFamilyMemberList(familyId: String?)
        fun sendFamilyApply(familyId: String?, reason: String?)
    }

    /** Editing the description (showDescResult) or the notice (showNoticeResult). */
    interface FamilyEditView {
        /**
         * text is the saved text passed back, so the screen can return it to its caller.
         */
        fun showDescResult(success: Boolean, text: String, msg: String?)
        fun showNoticeResult(success: Boolean, text: String, msg: String?)
    }

    interface FamilyEditPresenter {
        fun updateFamilyDesc(familyId: String?, text: String)
        fun updateFamilyNotice(familyId: String?, text: String)
    }
}
