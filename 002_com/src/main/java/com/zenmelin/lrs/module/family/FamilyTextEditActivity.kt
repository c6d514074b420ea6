/*
 * Lets the user edit one text field of a family and save it through the presenter. start launches
 * it for a result with the family id, current text and type. bindView reads these back and sets
 * the title, save button, text and hint by type. Save shows a loading state and calls the matching
 * presenter update, which answers through showDescResult or showNoticeResult; both end in onSaved.
 * Only on success does the caller get the saved text and the screen close.
 */
package com.zenmelin.lrs.module.family

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.presenter.FamilyEditPresenter
import com.zenmelin.wolf.common.ResourceHelper

/**
 * Edits a family's description (type 1) or notice (type 2). Save sends it; once the server takes it
 * the screen returns it under "desc" or "notice".
 */
class FamilyTextEditActivity : LrsCommonMVPActivity<FamilyContract.FamilyEditPresenter>(), FamilyContract.FamilyEditView {

    companion object {
        const val TYPE_DESC = 1
        const val TYPE_NOTICE = 2

        @JvmStatic
        fun start(activity: Activity, familyId: String?, text: String, type: Int, requestCode: Int) {
            val intent = Intent(activity, FamilyTextEditActivity::class.java)
                    .putExtra("family_id", familyId)
                    .putExtra("text", text)
                    .putExtra("type", type)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var inputView: EditText? = null
    private var familyId: String? = null
    private var type = TYPE_DESC

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_family_text_edit")

    override fun createPresenter(): FamilyEditPresenter = FamilyEditPresenter(this)

    override fun bindView() {
        super.bindView()
        familyId = intent.getStringExtra("family_id")
        // A missing or unknown type falls back to description: every check below tests only for
        // TYPE_NOTICE, so type 5, for example, behaves as description.
        type = intent.getIntExtra("type", TYPE_DESC)
        setTitleBar(if (type == TYPE_NOTICE) "家族公告" else "家族介绍", ResourceHelper.getDrawableId("ui_btn_common_baocun"))
        inputView = findViewByName("inputView")
        inputView?.setText(intent.getStringExtra("text"))
        inputView?.hint = if (type == TYPE_NOTICE) "请输入家族公告" else "请输入家族介绍"
    }

    override fun onBtnSubmitClicked() {
        // Leading and trailing spaces are dropped before saving, and the trimmed text is what goes
        // back to the caller.
        val text = inputView?.text.toString().trim()
        // The loading state stays until onSaved hides it, so every presenter path must call one of
        // the two result methods.
        showLoading("正在保存...")
        if (type == TYPE_NOTICE) presenter.updateFamilyNotice(familyId, text)
        else presenter.updateFamilyDesc(familyId, text)
    }

    override fun showDescResult(success: Boolean, text: String, msg: String?) {
        onSaved(success, "desc", text, msg)
    }

    override fun showNoticeResult(success: Boolean, text: String, msg: String?) {
        onSaved(success, "notice", text, msg)
    }

    private fun onSaved(success: Boolean, key: String, text: String, msg: String?) {
        hideLoading()
        if (success) {
            showToast("保存成功")
            // The caller sees RESULT_OK only here; leaving any other way keeps Android's default
            // canceled result.
            setResult(Activity.RESULT_OK, Intent().putExtra(key, text))
            finish()
        } else {
            // On failure the screen stays open with the typed text, so the user can try again.
            showToast(msg)
        }
    }
}
