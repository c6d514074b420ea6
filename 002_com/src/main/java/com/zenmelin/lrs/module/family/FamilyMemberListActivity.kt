/*
 * Shows every member of one family in a vertical list. The family id arrives as an intent extra,
 * and bindView wires the list and its adapter. bindData then fetches the members on an IO thread
 * and hands them to the adapter on the main thread. Failures and unsuccessful replies surface as
 * toasts, not as list content.
 */
package com.zenmelin.lrs.module.family

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.zenmelin.lrs.http.Result
import com.zenmelin.lrs.http.observer.HttpObserver
import com.zenmelin.lrs.http.result.FriendResponse
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.lrs.module.family.adapter.FamilySimpleMemberListAdapter
import com.zenmelin.lrs.module.family.model.FamilyModel
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.ResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** All members of a family (the detail screen shows only the first few). */
class FamilyMemberListActivity : LrsCommonMVCActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, familyId: String?, editable: Boolean) {
            activity.startActivity(Intent(activity, FamilyMemberListActivity::class.java)
                    .putExtra("family_id", familyId).putExtra("editable", editable))
        }
    }

    private val adapter = FamilySimpleMemberListAdapter()

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_family_member_list")

    override fun bindView() {
        setTitleBar("家族成员", 0)
        val list = findViewById<LrsRecyclerView>(ResourceHelper.getViewId("member_list"))
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.setEmptyText("还没有家族成员")
    }

    override fun bindData() {
        FamilyModel().getFamilyMemberList(intent.getStringExtra("family_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Result<List<FriendResponse.Simple>>>() {
                    override fun onNext(result: Result<List<FriendResponse.Simple>>?) {
                        // A reply that arrives after the screen has started finishing is dropped,
                        // so no toast or list update reaches a closing activity.
                        if (isFinishing) return
                        // A successful reply with null data shows an empty list. A null or
                        // unsuccessful reply shows the server's message as a toast instead, and
                        // the list keeps its rows.
                        if (result != null && result.isSuccess) adapter.replaceData(result.data ?: emptyList())
                        else showToast(result?.msg)
                    }

                    override fun onError(e: Throwable) {
                        // Transport or parsing errors end here with a fixed message, again skipped
                        // while finishing.
                        if (!isFinishing) showToast("获取家族成员失败")
                    }
                })
    }
}
