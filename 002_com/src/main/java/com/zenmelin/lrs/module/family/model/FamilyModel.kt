/*
 * Turns each family request from the contract into a call on the shared LrsHttpClient.rx() service
 * and returns that Observable unchanged. It adds no threading, caching or error handling, so
 * callers choose the schedulers and interpret each Result themselves. Where the service expects a
 * request body, plain arguments are wrapped first: description and notice text go into
 * FamilyDescNoticeBody, and avatar and name go into FamilyBaseBody.
 */
package com.zenmelin.lrs.module.family.model

import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.body.FamilyApplyBody
import com.zenmelin.lrs.http.body.FamilyBaseBody
import com.zenmelin.lrs.http.body.FamilyDescNoticeBody
import com.zenmelin.lrs.http.result.AdvanceGetBiz
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.http.result.FriendResponse
import com.zenmelin.lrs.module.family.contract.FamilyContract
import io.reactivex.Observable

class FamilyModel : FamilyContract.FamilyModel {
    override fun queryExpressAmountBiz(bizId: String): Observable<Result<MutableMap<String, AdvanceGetBiz>>> {
        return LrsHttpClient.rx().getAdvanceBiz(bizId)
    }

    override fun getFamilyList(num: String): Observable<Result<List<FamilyResponse>>> {
        return LrsHttpClient.rx().getFamilyList(num)
    }

    override fun getFamilyDetail(num: String?): Observable<Result<FamilyDetailResponse.Result>> {
        return LrsHttpClient.rx().getFamilyDetail(num)
    }

    override fun getFamilyMemberList(familyId: String?): Observable<Result<List<FriendResponse.Simple>>> {
        return LrsHttpClient.rx().getFamilyMemberList(familyId)
    }

    override fun updateFamilyDesc(familyId: String?, text: String): Observable<Result<Any>> {
        // The same FamilyDescNoticeBody type carries both description and notice text, so which
        // field gets updated depends only on the service method called.
        return LrsHttpClient.rx().updateFamilyDesc(familyId, FamilyDescNoticeBody(text))
    }

    override fun updateFamilyNotice(familyId: String?, text: String): Observable<Result<Any>> {
        return LrsHttpClient.rx().updateFamilyNotice(familyId, FamilyDescNoticeBody(text))
    }

    override fun dissolveFamily(familyId: String?): Observable<Result<Any>> {
        return LrsHttpClient.rx().dissolveFamily(familyId)
    }

    /**
     * The list is forwarded as given, and no check for an empty list is made here.
     */
    override fun exitFamily(familyId: String?, list: MutableList<String>): Observable<Result<Any>> {
        return LrsHttpClient.rx().exitFamily(familyId, list)
    }

    override fun sendFamilyApply(familyId: String?, familyApplyBody: FamilyApplyBody): Observable<Result<Any>> {
        // The contract method is sendFamilyApply, but it calls the service's sendFamilyRequest and
        // passes the body through unchanged.
        return LrsHttpClient.rx().sendFamilyRequest(familyId, familyApplyBody)
    }

    override fun updateFamilyBase(familyId: String?, clanAvatar: String?, name: String): Observable<Result<Any>> {
        // clanAvatar may be null while name may not, and both go into one FamilyBaseBody, so
        // avatar and name are sent in a single request.
        return LrsHttpClient.rx().updateFamilyBaseInfo(familyId, FamilyBaseBody(clanAvatar, name))
    }
}
