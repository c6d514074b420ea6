/*
 * A bottom-anchored, full-width dialog shows one bag item's image and name above a text field and
 * passes the typed text to a caller-supplied action when the confirm button is tapped. The item is
 * fixed at construction, and the action is set through setOnClickAction. bindView must fill the
 * lateinit views before bindData or bindEvent touch them, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.zenmelin.lrs.module.lovers

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.http.result.BagpackResponse
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.dialog.CompatDialog
import com.zenmelin.wolf.common.util.ScreenUtil

/**
 * 恋人表白-输入框
 */
class LoversExpressInputDialog(
    context: Context?,
    private val itemsSimple: BagpackResponse.ItemsSimple?
) : CompatDialog(context) {

    /**
     * Null until setOnClickAction is called, and while null a tap on the confirm button does
     * nothing.
     */
    private var clickAction: ((dialog: Dialog, content: String) -> Unit)? = null

    private lateinit var inputView: EditText
    private lateinit var btnSure: View
    private lateinit var nameView: TextView
    private lateinit var imageView: ImageView

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("dialog_lovers_content_input")

    /**
     * Looks up views by name through ResourceHelper, so a missing id in
     * dialog_lovers_content_input makes findViewById fail here.
     */
    override fun bindView(view: View) {
        btnSure = view.findViewById(ResourceHelper.getResourceId("btn_sure"))
        inputView = view.findViewById(ResourceHelper.getResourceId("inputView"))
        nameView = view.findViewById(ResourceHelper.getResourceId("text"))
        imageView = view.findViewById(ResourceHelper.getResourceId("image"))
    }

    /**
     * Replaces any earlier action. Nothing in this class dismisses the dialog on tap, so the
     * action receives the dialog to close it itself.
     */
    fun setOnClickAction(action: (dialog: Dialog, content: String) -> Unit) {
        clickAction = action
    }

    override fun bindData() {
        // With a null item the image and name keep whatever the layout declares.
        itemsSimple?.let {
            ImageLoader.loadImage(imageView, it.image)
            nameView.text = it.name
        }
    }

    override fun bindEvent() {
        btnSure.setOnClickListener {
            // The text is forwarded untrimmed and unchecked, so an empty string or whitespace
            // still reaches the action.
            clickAction?.invoke(this, inputView.text.toString())
        }
    }

    override fun setDialogAppearance(dialog: Dialog?, window: Window?) {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(ResourceHelper.getStyleId("BottomPushAnimation"))//添加动画
            val params = attributes
            // Full screen width plus bottom gravity makes the dialog sit as a sheet along the
            // lower edge.
            params.width = ScreenUtil.getScreenWidth(this@LoversExpressInputDialog.context)
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            attributes = params
        }
        setCancelable(true)//是否可点击返回键取消
        setCanceledOnTouchOutside(false)//是否可点击边缘范围取消
    }
}
