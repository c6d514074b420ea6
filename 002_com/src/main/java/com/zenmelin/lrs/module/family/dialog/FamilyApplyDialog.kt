/*
 * A dialog that collects a join-request reason. It builds its views in init and reports through
 * onApplyListener, which the caller sets after construction.
 */
package com.zenmelin.lrs.module.family.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.wolf.common.ResourceHelper

/** Asks for the reason of a join request; "申请" hands it to onApplyListener. */
class FamilyApplyDialog(activity: Activity?) : Dialog(activity!!) {

    interface OnApplyListener {
        fun onApply(reason: String)
    }

    var onApplyListener: OnApplyListener? = null

    init {
        setContentView(ResourceHelper.getLayoutId("dialog_family_apply"))
        val input = findViewByName<EditText>("apply_reason")
        findViewByName<View>("btn_cancel").setOnClickListener { dismiss() }
        findViewByName<View>("btn_apply").setOnClickListener {
            // The dialog closes before the listener runs. The reason is trimmed and may be empty,
            // since nothing here checks it.
            dismiss()
            onApplyListener?.onApply(input.text.toString().trim())
        }
    }
}
