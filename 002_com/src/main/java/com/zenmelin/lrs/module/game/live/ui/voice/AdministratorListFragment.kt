/*
 * Shows the current live room's administrator list. A long press removes an admin after a confirm
 * dialog, and a child button calls an admin. Pages are not loaded through an Observable:
 * buildRequestObservable sends a Live.CUserList through LrsRemoteProxy, and the reply arrives
 * later in onResponse. The fragment receives those replies because bindView registers it as a
 * channel handler and onDestroyView unregisters it. onResponse turns an SUserList into a
 * CursorResult for the base refresh fragment, and applies SUserManage delete, call and add results
 * to the adapter and the activity title. mType filters both the request and the replies.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.base.BaseRefreshMVPFragment
import com.zenmelin.lrs.http.CursorResult
import com.zenmelin.lrs.http.OnChannelResponse
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.data.AdminUserBean
import com.zenmelin.lrs.module.game.live.ui.adapter.AdminListAdapter
import com.zenmelin.lrs.module.game.live.ui.contract.LiveContract
import com.zenmelin.lrs.module.game.live.ui.contract.LivePresenter
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.communication.netty.LrsRemoteProxy
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.protocol.Resp
import com.zenmelin.wolf.common.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class AdministratorListFragment : BaseRefreshMVPFragment<AdminUserBean, AdminListAdapter, LiveContract.Presenter>(), OnChannelResponse, LiveContract.View {

    /**
     * List type passed to Live.ListType.valueOf; it stays 0 until onAttach reads the "type"
     * argument.
     */
    private var mType = 0


    companion object {
        /**
         * Stores the type under the "type" key that onAttach reads back; a fragment created
         * without this bundle makes arguments!! in onAttach throw.
         */
        fun newInstance(type: Int): AdministratorListFragment {
            val bundle = Bundle()
            val fragment = AdministratorListFragment()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mType = arguments!!.getInt("type")
    }

    override fun bindView(view: View) {
        super.bindView(view)
        emptyView.setEmptyImage(ResourceHelper.getImageRes("pic_manager"))
        emptyView.setEmptyText("去任命管理员帮助我稳固江山吧~")
        // Registered here and unregistered in onDestroyView, so channel replies only reach the
        // fragment while its view exists.
        AppController.get().registerChannelResponseHandler(this)
    }

    override fun buildDataSetLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(activity)
    }

    override fun buildDataSetAdapter(): AdminListAdapter {
        return AdminListAdapter()
    }

    override fun bindEvent() {
        super.bindEvent()
        // Only dialog button index 0 sends the removal. The entry leaves the list later, when the
        // DELETE reply reaches onResponse, not here. Returning true consumes the long press.
        getAdapter()?.setOnItemLongClickListener { adapter, view, position ->
            DialogHelper.showConfirmDialog(activity, DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // first item of the dialog
                    0 -> {
                        val bean = adapter.data[position] as AdminUserBean
                        presenter?.removeAdmin(bean.user.userId)
                    }
                }
            })
            true
        }
        // Only the view whose id resource is "call_back" reacts; the called flag is set when the
        // CALL reply arrives in onResponse.
        getAdapter()?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                ResourceHelper.getIdRes("call_back") -> {
                    val bean = adapter.data[position] as AdminUserBean
                    presenter?.callAdmin(bean.user.userId)
                }
            }
        }
    }

    /**
     * Returns null because the page comes back through onResponse and setCursorResult, not through
     * an Observable.
     */
    override fun buildRequestObservable(next: String?, count: Int): Observable<Result<CursorResult<AdminUserBean>>>? {
        requestData(next, count)
        return null
    }

    private fun requestData(next: String?, count: Int): Disposable {
        val builder = Live.CUserList.newBuilder().setRoomNo(LiveGameManager.roomNo())
        // The cursor is a page number kept as a string. Null or empty starts at page 1, and a
        // cursor of "3" requests page 3. A non-numeric cursor makes toInt throw.
        val page = if (!TextUtils.isEmpty(next) && next != null) {
            next.toInt()
        } else {
            1
        }
        val msg = builder.setPage(page)
                .setPageSize(count)
                .setType(Live.ListType.valueOf(mType)).build()
        // Subscribed with no callbacks; the returned Disposable covers only the send, while the
        // reply is handled in onResponse.
        return LrsRemoteProxy.send(msg).subscribeOn(Schedulers.io()).subscribe()
    }

    override fun tag(): String {
        return "AdministratorListFragment"
    }

    override fun createPresenter(): LiveContract.Presenter {
        return LivePresenter(this)
    }

    override fun onResponse(code: Int, response: Resp.SResponse) {
        if (code == 6206) {
            val resp = Live.SUserList.parseFrom(response.data)
            // Replies for another room or another list type are dropped, so a page of a different
            // list never enters this adapter.
            if (LiveGameManager.isNotCurrentRoom(resp.roomNo)) {
                return
            }
            if (resp.type != Live.ListType.valueOf(mType)) {
                return
            }
            val result = CursorResult<AdminUserBean>()
            // The next cursor is the following page: a reply for page 1 yields "2".
            result.next = (resp.page + 1).toString()
            val list: MutableList<AdminUserBean> = mutableListOf()
            for (user in resp.entriesList) {
                list.add(AdminUserBean(user, false))
            }
            result.list = list
            result.count = list.size
            setCursorResult(result)
            // Counted after setCursorResult has applied the page, then shown in the title against
            // 10, the same value getPageCount returns.
            val count = getAdapter()?.data?.size ?: 0
            if (mActivity is LrsCommonMVCActivity) {
                (mActivity as LrsCommonMVCActivity).title = String.format(Locale.getDefault(), "管理员（%d/10）", count)
            }
            return
        }

        if (code == 6208) {
            val resp = Live.SUserManage.parseFrom(response.data)
            if (LiveGameManager.isNotCurrentRoom(resp.roomNo)) {
                return
            }
            // Only ADMIN operations are handled; any other op or user type leaves the list
            // unchanged.
            if (resp.op == Live.UserManageOp.DELETE && resp.userType == Live.UserType.ADMIN) {
                if (adapter != null) {
                    for (bean in adapter.data) {
                        if (bean?.user?.userId == resp.targetUser.userId) {
                            adapter.data.remove(bean)
                            adapter.notifyDataSetChanged()
                            ToastUtil.show("删除成功")
                            // the list must not be iterated further after a removal
                            break
                        }
                    }
                    // The title is refreshed even if no entry matched the deleted user.
                    val count = adapter.data.size
                    if (mActivity is LrsCommonMVCActivity) {
                        (mActivity as LrsCommonMVCActivity).title = String.format(Locale.getDefault(), "管理员（%d/10）", count)
                    }
                }
            } else if (resp.op == Live.UserManageOp.CALL && resp.userType == Live.UserType.ADMIN) {
                if (adapter != null) {
                    // Every matching entry is marked called and gets its own refresh and toast.
                    // There is no break here because nothing is removed during the forEach.
                    adapter.data.forEach { bean ->
                        if (bean?.user?.userId == resp.targetUser.userId) {
                            bean?.called = true
                            adapter.notifyDataSetChanged()
                            ToastUtil.show("召唤成功")
                        }
                    }
                }
            } else if (resp.op == Live.UserManageOp.ADD && resp.userType == Live.UserType.ADMIN) {
                // After an add, the list reloads from page 1 with 10 entries, the size
                // getPageCount reports.
                refresh()
                requestData("1", 10)
            }
        }
    }

    override fun allowPullToLoadMore(): Boolean {
        return false
    }

    override fun getPageCount(): Int {
        return 10
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppController.get().unregisterChannelResponseHandler(this)
    }
}
