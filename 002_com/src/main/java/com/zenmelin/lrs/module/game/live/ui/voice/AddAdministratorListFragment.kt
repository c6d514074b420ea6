/*
 * Shows a paged list of live-room users from which the current user can make someone an
 * administrator. Pages do not come through the returned observable. Each request is sent over the
 * socket proxy, and the reply arrives later in onResponse, which wraps it in a CursorResult for
 * onDataLoaded. Tapping a row's add button asks the presenter to add that user, and the matching
 * reply then updates that row's status in place. The fragment receives either reply only while it
 * is registered as a channel response handler, from bindView until onDestroyView.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.base.BaseRefreshMVPFragment
import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.OnChannelResponse
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.listener.ItemChildClickListener
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.ui.adapter.OnlineUserListAdapter
import com.zenmelin.lrs.module.game.live.ui.contract.LiveContract
import com.zenmelin.lrs.module.game.live.ui.contract.LivePresenter
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.LrsRemoteProxy
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Resp
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AddAdministratorListFragment : BaseRefreshMVPFragment<Live.User, OnlineUserListAdapter, LiveContract.Presenter>(), OnChannelResponse, LiveContract.View {

    companion object {

        /**
         * The type is read back in onAttach and decides which Live.ListType is requested and which
         * replies are accepted.
         */
        fun newInstance(type: Int): AddAdministratorListFragment {
            val bundle = Bundle()
            val fragment = AddAdministratorListFragment()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mType = 0
    private var selectedPosition = -1

    override fun createPresenter(): LiveContract.Presenter = LivePresenter(this)

    /**
     * The second argument ranks the viewer: the owner gets 1, otherwise an admin gets 2, and
     * anyone else gets 3. An owner who is also listed as admin still gets 1.
     */
    override fun buildDataSetAdapter(): OnlineUserListAdapter {
        val user = UserManager.get().getCurrentUser()
        val isOwner = LiveGameManager.isRoomOwner()
        val isManager = LiveGameManager.isAdmin(user.id)
        return OnlineUserListAdapter(2, if (isOwner) 1 else if (isManager) 2 else 3)
    }

    override fun buildDataSetLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(activity)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This needs the arguments bundle set by newInstance; without it the non-null assertion
        // throws.
        mType = arguments?.getInt("type")!!
    }

    override fun bindView(view: View) {
        super.bindView(view)
        getStatusView().setEmptyImage(0)
        getStatusView().setEmptyText("")
        AppController.get().registerChannelResponseHandler(this)
    }

    override fun bindEvent() {
        super.bindEvent()
        getAdapter()?.setOnItemChildClickListener(object : ItemChildClickListener() {
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Only taps on the add button act, and other child views in the row are ignored.
                // The reply to addAdmin is handled in onResponse under code 6208.
                if (view.id == ResourceHelper.getId("add_admin_tv")) {
                    val user = adapter.data[i] as Live.User
                    mPresenter?.addAdmin(user.userId)
                    selectedPosition = i
                }
            }
        })
    }

    /**
     * Returns null because the page is delivered later through onResponse rather than by the
     * returned observable.
     */
    override fun buildRequestObservable(next: String?, count: Int): Observable<Result<CursorResult<Live.User?>>>? {
        requestData(next, count)
        return null
    }

    override fun getPageCount(): Int {
        return 10
    }

    private fun requestData(next: String?, count: Int): Disposable {
        val builder = Live.CUserList.newBuilder().setRoomNo(LiveGameManager.getRoomNo())
        // The cursor is the page number as text. A null or empty cursor starts at page 1, and a
        // reply for page 3 sets next to "4".
        var page: Int = if (!TextUtils.isEmpty(next) && next != null) next.toInt() else 1
        // The send runs on the IO scheduler and its result is not used. The list data comes back
        // as a separate channel response.
        return LrsRemoteProxy.send(builder.setPage(page).setPageSize(count).setType(Live.ListType.valueOf(mType)).build())
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun onResponse(code: Int, response: Resp.SResponse) {
        // Replies with code 6206 carry one page of users. Pages for another room or for a
        // different list type are dropped, so they never load into this list.
        if (code == 6206) {
            val list = Live.SUserList.parseFrom(response.data)
            if (!LiveGameManager.isNotCurrentRoom(list.roomNo) && list.type == Live.ListType.valueOf(mType)) {
                val cursorResult = CursorResult<Live.User>()
                cursorResult.next = (list.page + 1).toString()
                val users = mutableListOf<Live.User>()
                users.addAll(list.entriesList)

                cursorResult.list = users
                cursorResult.count = users.size

                onDataLoaded(cursorResult)
            }
        } else if (code == 6208) {
            val manage = Live.SUserManage.parseFrom(response.data)
            if (!LiveGameManager.isNotCurrentRoom(manage.roomNo)) {
                // Only an ADD of the ADMIN user type changes a row. Other management replies for
                // this room are ignored.
                if (manage.op == Live.UserManageOp.ADD && manage.userType == Live.UserType.ADMIN) {
                    // The reply is applied to the row of its target user, if the list shows them.
                    val row = getAdapter()?.data?.indexOfFirst { it.userId == manage.targetUser.userId } ?: -1
                    if (row >= 0) {
                        var user = getAdapter()?.data?.get(row)?.let {
                            it.toBuilder().setUserStatus(Defined.LiveUserStatus.MANAGER).build()
                        }
                        // Protobuf messages cannot be changed, so the row is replaced with a
                        // rebuilt copy that has MANAGER status, and then the whole list is
                        // redrawn.
                        getAdapter()?.data?.set(row, user)
                        getAdapter()?.notifyDataSetChanged()
                        ToastUtil.show("添加成功")
                    }
                }
            }
        }
    }

    override fun tag(): String {
        return "AddAdministratorListFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in bindView, so replies stop reaching the fragment once
        // its view is gone.
        AppController.get().unregisterChannelResponseHandler(this)
    }

}
