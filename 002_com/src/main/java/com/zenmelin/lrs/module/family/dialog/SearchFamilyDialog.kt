/*
 * A dialog that reads a family id typed by the user and passes it to the listener registered with
 * setOnSearchListener.
 */
package com.zenmelin.lrs.module.family.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.wolf.common.ResourceHelper

/** Asks for a family id; "搜索" hands a non-empty id to the listener. */
class SearchFamilyDialog(activity: Activity?) : Dialog(activity!!) {

    interface OnSearchListener {
        fun onSearch(familyId: String)
    }

    private var listener: OnSearchListener? = null

    init {
        setContentView(ResourceHelper.getLayoutId("dialog_search_family"))
        val input = findViewByName<EditText>("search_input")
        findViewByName<View>("btn_cancel").setOnClickListener { dismiss() }
        findViewByName<View>("btn_search").setOnClickListener {
            val familyId = input.text.toString().trim()
            // An empty or all-space entry keeps the dialog open and calls nothing. An entry of "
            // 12 " is sent as "12".
            if (familyId.isNotEmpty()) {
                dismiss()
                // With no listener set, the dialog just closes.
                listener?.onSearch(familyId)
            }
        }
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        this.listener = listener
    }
}
