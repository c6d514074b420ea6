/*
 * Splits the lovers' space into three layers: the model returns server calls as Observables of
 * Result, the presenter starts each call, and the view receives the outcome. Each presenter method
 * has a model method of the same name. The view's methods take nullable payloads along with a
 * message, so each of them can report a failure.
 */
package com.zenmelin.lrs.module.lovers.contract

import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.result.BagpackResponse
import com.zenmelin.lrs.http.result.CoupleInfo
import com.zenmelin.lrs.http.result.ExpressResponse
import io.reactivex.Observable

/** The lovers' space: confessions received and answered, one's couple, and the rings in the backpack. */
interface LoversContract {

    interface LoversView {
        fun showMarriageUserList(data: ExpressResponse.MarriageUserList?, msg: String?)
        fun showReplyExpressResult(success: Boolean, msg: String?, status: Int)
        fun showExpressContent(content: ExpressResponse.ExpressContent?, msg: String?)
        fun showCoupleInfo(info: CoupleInfo?, msg: String?)
        fun showBackPackData(items: List<BagpackResponse.ItemsSimple>?, success: Boolean, msg: String?)
    }

    interface LoversModel {
        fun getMarriageUserList(): Observable<Result<ExpressResponse.MarriageUserList>>
        /**
         * The reply's payload is typed as Any, so only its success and message matter to callers.
         */
        fun replyExpressToUser(expressId: String, status: Int): Observable<Result<Any>>
        fun queryExpressContentById(expressId: String): Observable<Result<ExpressResponse.ExpressContent>>
        fun getMyLoverUserInfo(): Observable<Result<CoupleInfo>>
        fun getBackPackData(): Observable<Result<BagpackResponse.BagpackData>>
    }

    interface LoversPresenter {
        fun getMarriageUserList()
        fun replyExpressToUser(expressId: String, status: Int)
        fun queryExpressContentById(expressId: String)
        fun getMyLoverUserInfo()
        fun getBackPackData()
    }
}
