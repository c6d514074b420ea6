/*
 * Presenter for the silent game room that turns view requests (leave, ready, start, seat change,
 * password, feedback, game actions) into socket messages via WolfSocket or model calls with
 * HttpObserver callbacks. Model-backed calls report their outcome to the view through a matching
 * callback, but only while the presenter is still attached. Socket sends run on the io scheduler
 * and are not reported to the view. Feedback works with ErrorHelper: its error flag decides
 * whether game info is attached, and a successful send clears that flag.
 */
package com.zenmelin.lrs.module.game.silent

import com.zenmelin.lrs.base.PresenterImpl
import com.zenmelin.lrs.http.HttpFactory
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.request.FeedbackRequest
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.module.game.silent.manager.SilentWolfGameManager
import com.zenmelin.lrs.util.ErrorHelper
import com.zenmelin.wolf.common.communication.netty.WolfSocket
import com.zenmelin.wolf.common.protocol.Avalon
import com.zenmelin.wolf.common.protocol.Room
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SilentWolfPresenter(view: SilentWolfContract.View?): PresenterImpl<SilentWolfContract.View, SilentWolfContract.Model>(view), SilentWolfContract.Presenter {

    override fun createModel(): SilentWolfModel = SilentWolfModel()

    override fun onAttach() {
    }

    override fun leaveGameRoom(roomNum: String) {
        // The room number is sent as given, and the presenter does nothing with the send's
        // outcome.
        WolfSocket.send(Room.CLeaveRoom.newBuilder().setRoomNo(roomNum).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    override fun sendGameStart(roomNo: String) {
        model.startGame(roomNo, object : HttpObserver<Boolean>() {
            override fun onSuccess(b: Boolean?) {
                // The callback can arrive after the view has gone; this check skips the view call
                // in that case.
                if (!isDetached()) {
                    view.onGameStart(b, null)
                }
            }

            override fun onFailed(e: Throwable) {
                if (!isDetached()) {
                    view.onGameStart(false, "游戏开始失败，请稍候重试")
                }
            }
        })
    }

    override fun sendActionReady(roomNo: String, readyOrCancel: Boolean) {
        // The action flag sent is the inverse of the argument: readyOrCancel = true sends action
        // false, and false sends true.
        val request = Room.CReadyOne.newBuilder().setRoomNo(roomNo).setAction(!readyOrCancel).build()
        model.ready(roomNo, request, object : HttpObserver<Boolean>() {
            override fun onSuccess(b: Boolean?) {
                if (!isDetached()) {
                    view.onReady(b, null)
                }
            }

            override fun onFailed(e: Throwable) {
                if (!isDetached()) {
                    view.onReady(false, "操作失败")
                }
            }
        })
    }

    override fun feedback(feedType: Int, content: String) {
        val errorLogHelper = ErrorHelper.getInstance()
        // Game info from SilentWolfGameManager is attached when ErrorHelper reports an error;
        // without one, only the type and text are sent.
        val request = if (!errorLogHelper.hasError()) FeedbackRequest.create(feedType, content)
        else FeedbackRequest.create(feedType, content, SilentWolfGameManager.getGameInfo())
        // Unlike the socket sends, this subscription is registered with addDisposable, and its
        // result is shown only as a toast, not passed to the view.
        addDisposable(HttpFactory.getApiService().feedback(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : HttpObserver<Result<Any?>?>() {
                    override fun onFailed(e: Throwable) {
                        ToastUtil.show(null, "反馈失败")
                    }

                    override fun onSuccess(t: Result<Any?>?) {
                        ToastUtil.show(null, "反馈成功")
                        // Clearing the flag means the next feedback is sent without game info
                        // unless ErrorHelper reports a new error first.
                        ErrorHelper.getInstance().setHasError(false)
                    }

                }))
    }

    override fun getGameReview() {
        // The game id comes from SilentWolfGameManager; both callbacks are empty, so the outcome
        // of this request never reaches the view.
        WolfSocket.send(Avalon.CGameReview.newBuilder().setGameId(SilentWolfGameManager.getGameId()).build())
                .subscribeOn(Schedulers.io())
                .subscribe(object : HttpObserver<Boolean>() {
                    override fun onSuccess(b: Boolean?) {

                    }

                    override fun onFailed(e: Throwable) {

                    }
                })
    }

    override fun sendChangePositionRequest(roomNo: String, num: Int) {
        model.changePosition(roomNo, num, object : HttpObserver<Boolean>() {
            override fun onSuccess(b: Boolean?) {
                if (!isDetached()) {
                    view.onPositionChanged(b, null)
                }
            }

            override fun onFailed(e: Throwable) {
                if (!isDetached()) {
                    // Unlike the other failures, which use fixed text, this passes the exception's
                    // own message, which may be null.
                    view.onPositionChanged(false, e.message)
                }
            }

        })
    }

    /**
     * Plain overload that sends a ready-built action; the contract override below builds the
     * action and then calls this.
     */
    fun sendOperatorAction(action: Avalon.CAction) {
        WolfSocket.send(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    override fun sendOperatorAction(type: Avalon.ActType, approval: Boolean, toNums: IntArray) {
        // Room number and game id are read from SilentWolfGameManager rather than passed in;
        // toNums [2, 5] becomes two target numbers, 2 then 5.
        val action = Avalon.CAction.newBuilder()
                .setActType(type)
                .setApproval(approval)
                .setRoomNo(SilentWolfGameManager.getRoomNo())
                .setGameId(SilentWolfGameManager.getGameId())
                .addAllToNumber(toNums.toList())
                .build()
        sendOperatorAction(action)
    }

    override fun sendChangePassword(roomNo: String, password: String?) {
        // No observer is given, so a password change never calls back into the view.
        model.changePassword(roomNo, password)
    }
}
