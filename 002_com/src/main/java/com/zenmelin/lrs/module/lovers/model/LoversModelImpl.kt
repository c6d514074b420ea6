/*
 * Implements the lovers screen's model by forwarding each request to the shared LrsHttpClient
 * instance and returning its Observable unchanged. No scheduling, caching or mapping is added
 * here, so the caller picks the threads and subscribes. The express id and reply status are passed
 * through exactly as given.
 */
package com.zenmelin.lrs.module.lovers.model

import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.result.BagpackResponse
import com.zenmelin.lrs.http.result.CoupleInfo
import com.zenmelin.lrs.http.result.ExpressResponse
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.lovers.contract.LoversContract
import io.reactivex.Observable

/** Keeps nothing itself: each call goes to the game server; the couple asked for is the signed-in player's. */
class LoversModelImpl : LoversContract.LoversModel {

    override fun getMarriageUserList(): Observable<Result<ExpressResponse.MarriageUserList>> =
            LrsHttpClient.getInstance().listOfExpressUsers()

    override fun replyExpressToUser(expressId: String, status: Int): Observable<Result<Any>> =
            LrsHttpClient.getInstance().replyExpressById(expressId, status)

    override fun queryExpressContentById(expressId: String): Observable<Result<ExpressResponse.ExpressContent>> =
            LrsHttpClient.getInstance().queryExpressContentById(expressId)

    /**
     * The user id is read from UserManager on every call, so each request uses whichever user is
     * signed in at that moment.
     */
    override fun getMyLoverUserInfo(): Observable<Result<CoupleInfo>> =
            LrsHttpClient.getInstance().getUserCoupleInfo(UserManager.get().userId)

    override fun getBackPackData(): Observable<Result<BagpackResponse.BagpackData>> =
            LrsHttpClient.getInstance().getBagpack()
}
