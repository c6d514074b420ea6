/*
 * Shows the current voice room's blacklist and lets the user remove people from it, using the
 * socket channel rather than HTTP. When the base refresh fragment asks for a page,
 * buildRequestObservable sends a CUserList request and returns null. The list arrives later in
 * onResponse as reply code 6206, which is turned into a CursorResult and passed to
 * handleRequestSuccess. Tapping btn_save asks the presenter to cancel the block, and the 6208
 * reply then removes the matching row. Replies are handled only between bindView, which registers
 * this fragment, and onDestroyView, which unregisters it.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.base.BaseRefreshMVPFragment
import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.OnChannelResponse
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.ui.adapter.VoiceRoomBlackListAdapter
import com.zenmelin.lrs.module.game.live.ui.contract.LiveContract
import com.zenmelin.lrs.module.game.live.ui.contract.LivePresenter
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.LrsRemoteProxy
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Resp
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Description: (黑名单)
 */
class VoiceRoomBlackListFragment : BaseRefreshMVPFragment<Live.User, VoiceRoomBlackListAdapter, LiveContract.Presenter>(), LiveContract.View, OnChannelResponse {

    companion object {
        fun newInstance(): VoiceRoomBlackListFragment {
            return VoiceRoomBlackListFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Index of the row whose btn_save was tapped. It stays -1 until the first tap; the 6208 reply
     * is matched by its target user.
     */
    private var selectedPosition = -1

    override fun bindView(view: View) {
        super.bindView(view)
        emptyView().setEmptyImage(ResourceHelper.getDrawable("pic_hei"))
        emptyView().setEmptyText("黑名单里还没有人呢~")
        emptyView().setEmptyViewColor(Color.parseColor("#8e4647"))
        // This registration pairs with the unregister in onDestroyView; without it, neither 6206
        // nor 6208 replies would reach onResponse.
        AppController.get().registerChannelResponseHandler(this)
    }

    override fun buildDataSetLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(activity)

    override fun buildDataSetAdapter(): VoiceRoomBlackListAdapter = VoiceRoomBlackListAdapter()

    override fun bindEvent() {
        super.bindEvent()
        currentAdapter()?.setOnItemChildClickListener { adapter, view, i ->
            when(view.id) {
                ResourceHelper.getIdentifier("btn_save") -> {
                    selectedPosition = i
                    val user = adapter.data[i] as Live.User
                    // The row is not removed here; it is removed only when the 6208 reply confirms
                    // the deletion.
                    presenter?.cancelBlack(user.userId)
                }
            }
        }
    }

    override fun buildRequestObservable(next: String?, count: Int): Observable<Result<CursorResult<Live.User>>>? {
        // The page is delivered later through onResponse, so no observable is returned for the
        // base fragment to subscribe to.
        requestData(next, count)
        return null
    }

    override fun getPageCount(): Int = 100

    override fun createPresenter(): LiveContract.Presenter {
        return LivePresenter(this)
    }

    override fun onResponse(code: Int, response: Resp.SResponse) {
        when(code) {
            6206 -> {
                val sUserList = Live.SUserList.parseFrom(response.data)
                // Replies for any other room are dropped, so the list reflects only the current
                // room.
                if (LiveGameManager.isNotCurrentRoom(sUserList.roomNo)) return
                if (sUserList.type == Live.ListType.TYPE_BLACK) {
                    val cursor = CursorResult<Live.User>()
                    // The next cursor is the reply's page plus one, e.g. page 1 gives "2", which
                    // requestData parses back into the page number of the following request.
                    cursor.next = (sUserList.page + 1).toString()
                    val list = arrayListOf<Live.User>()
                    list.addAll(sUserList.entriesList)
                    cursor.data = list
                    // count is the number of users in this reply, so it is at most the page size
                    // of 100 that was requested.
                    cursor.count = list.size
                    handleRequestSuccess(cursor)
                }
            }
            6208 -> {
                val manage = Live.SUserManage.parseFrom(response.data)
                if (LiveGameManager.isNotCurrentRoom(manage.roomNo)) return
                if (manage.op == Live.UserManageOp.DELETE && manage.userType == Live.UserType.BLACK) {
                    // The row is looked up by the target user, so only that user's row is removed.
                    val row = currentAdapter()?.data?.indexOfFirst { it.userId == manage.targetUser.userId } ?: -1
                    if (row >= 0) {
                        currentAdapter()?.data?.removeAt(row)
                        currentAdapter()?.notifyDataSetChanged()
                        ToastUtil.show("解除成功")
                    }
                }
            }
        }
    }

    private fun requestData(next: String?, count: Int): Disposable {
        val request = Live.CUserList.newBuilder().setRoomNo(LiveGameManager.currentRoomNo())
                .setPage(if (next.isNullOrEmpty()) 1 else next!!.toInt())
                .setPageSize(count)
                .setType(Live.ListType.TYPE_BLACK)
                .build()
        return LrsRemoteProxy.send(request)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun tag(): String = "VoiceRoomBlackListFragment"

    override fun onDestroyView() {
        super.onDestroyView()
        AppController.get().unregisterChannelResponseHandler(this)
    }
}
