/*
 * Both listeners close the dialog before acting. The bind listener then opens PhoneBindActivity
 * over the activity it was built with, and the cancel listener shows a toast there. The top-level
 * classes hand every onClick to a new nested instance through Kotlin's by delegation, so either
 * name behaves the same.
 */
package com.zenmelin.lrs.ktx

import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import com.zenmelin.lrs.module.usercenter.PhoneBindActivity
import com.zenmelin.wolf.common.util.ToastUtil

/**
 * The two buttons of the identity dialog ("请完成身份信息认证"): bind a phone (the phone binding
 * screen), or real-name verification, which has no screen in the app: it closes the dialog and
 * says where to go.
 */
object ActivityDialogListeners {

    class IdentityBindListener(private val activity: FragmentActivity) : DialogInterface.OnClickListener {
        /**
         * which is ignored, so the listener acts the same whichever dialog button it is set on.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            PhoneBindActivity.start(activity)
        }
    }

    class IdentityCancelListener(private val activity: FragmentActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            ToastUtil.show(activity, "请在账号中心完成实名认证")
        }
    }
}

/** The identity dialog's buttons under their top-level names. */
class IdentityBindListener(activity: FragmentActivity) : DialogInterface.OnClickListener by ActivityDialogListeners.IdentityBindListener(activity)

class IdentityCancelListener(activity: FragmentActivity) : DialogInterface.OnClickListener by ActivityDialogListeners.IdentityCancelListener(activity)
