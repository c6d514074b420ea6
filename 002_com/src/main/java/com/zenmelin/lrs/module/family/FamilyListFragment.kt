/*
 * Shows a family list and a search-by-ID box. The list is requested through the presenter on lazy
 * load and from the footer's refresh button. The result arrives in onGetFamilyListFinish, which
 * replaces the adapter data and scrolls back to the top. The keyboard search action and the search
 * button both pass the typed ID to doFamilySearch. A family found by search, or a tapped row,
 * opens FamilyDetailActivity with that family's id.
 */
package com.zenmelin.lrs.module.family

import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.family.adapter.FamilyListAdapter
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.presenter.FamilyListPresenter
import com.zenmelin.lrs.widget.LrsRecyclerView
import com.zenmelin.wolf.common.ResourceHelper

class FamilyListFragment : BaseLazyLoadFragment<FamilyContract.FamilyListPresenter>(), FamilyContract.FamilyListView {
    private var familyList: LrsRecyclerView? = null
    private var inputView: AppCompatEditText? = null

    private var familyListAdapter: FamilyListAdapter? = null

    /**
     * Page size sent as a string with every list request, both on first load and on refresh.
     */
    private val count = "10"

    override fun bindView(view: View?) {
        super.bindView(view)
        familyList = findViewByName("family_list")
        inputView = findViewByName("inputView")
        val layoutManager = LinearLayoutManager(mActivity)
        familyList?.layoutManager = layoutManager
        familyListAdapter = FamilyListAdapter()
        familyList?.adapter = familyListAdapter
        familyList?.setEmptyText("还没有家族，快去创建第一个家族吧~")
        val footer = LayoutInflater.from(requireContext()).inflate(ResourceHelper.getLayoutId("layout_btn_refresh"), null)
        familyListAdapter?.addFooterView(footer)
        // The refresh footer requests the list again with the same count, which replaces the shown
        // data.
        footer.findViewById<View>(ResourceHelper.getViewId("refresh_btn")).setOnClickListener { presenter.getFamilyList(count) }
    }

    override fun bindData() {

    }

    override fun lazyLoad() {
        presenter.getFamilyList(count)
    }

    override fun bindEvent() {
        familyListAdapter?.setOnItemClickListener { adapter, view, position ->
            val familyResponse: FamilyResponse? = adapter.getItem(position) as? FamilyResponse
            // The safe cast skips any item that is not a FamilyResponse, so a tap on it does
            // nothing.
            familyResponse?.let { FamilyDetailActivity.start(mActivity!!, it.id) }
        }
        inputView?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val familyID = v.text.toString()
                doFamilySearch(familyID)
                // Returning true consumes the search action. Other IME actions return false and
                // keep their default handling.
                true
            } else {
                false
            }
        }
        findViewByName<View>("btn_search").setOnClickListener {
            inputView?.let {
                val familyID = it.text.toString()
                doFamilySearch(familyID)
            }
        }
    }

    private fun doFamilySearch(familyID: String) {
        // IDs shorter than four characters are rejected before any request is sent. For example,
        // "123" shows a message, and no loading indicator appears.
        if (TextUtils.isEmpty(familyID) || familyID.length < 4) {
            showMessage("请输入正确的家族ID")
            return
        }
        // This loading indicator is hidden in onSearchFamilyListFinish on both success and
        // failure.
        showLoading("正在查找...", true)
        presenter.searchFamily(familyID)
    }

    override fun createPresenter(): FamilyContract.FamilyListPresenter {
        return FamilyListPresenter(this)
    }

    override fun tag() = "FamilyListFragment"

    override fun setLayoutId(): Int {
        return ResourceHelper.getLayoutId("fragment_family_list")
    }

    override fun onGetFamilyListFinish(data: List<FamilyResponse>?, msg: String?) {
        // Null data means the request failed, so msg is shown. A non-null list, even an empty one,
        // replaces the current rows.
        if (data != null) {
            familyListAdapter?.replaceData(data)
            seekToTop()
        } else {
            showMessage(msg)
        }
    }

    private fun seekToTop() {
        // The scroll runs 200 ms later on the view's message queue. It does nothing if the layout
        // manager is not a LinearLayoutManager.
        familyList?.postDelayed({
            familyList?.also {
                val layoutManager = it.layoutManager
                if (layoutManager is LinearLayoutManager) layoutManager.scrollToPositionWithOffset(0, 0)
            }
        }, 200)
    }

    override fun onSearchFamilyListFinish(data: FamilyDetailResponse.Result?, msg: String?) {
        hideLoading()
        if (data != null) {
            showMessage("查找成功")
            // The input is cleared only after a successful lookup. On failure the typed ID stays
            // so it can be edited.
            inputView?.setText(null)
            mActivity?.also { FamilyDetailActivity.start(it, data.id) }
        } else {
            showMessage(msg)
        }
    }

    companion object {
        fun newInstance(): FamilyListFragment {
            return FamilyListFragment()
        }
    }
}
