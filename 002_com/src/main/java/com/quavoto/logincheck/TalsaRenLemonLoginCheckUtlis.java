/*
 * SAFE_CODE starts at defaultSafeCode and is replaced by saveSafeCode; loginError hides the
 * progress dialog and then toasts a retry message.
 */
package com.quavoto.logincheck;

import android.content.Context;

import com.quavoto.authorization.TalsaRenLemonSharePreference;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.view.progressdialog.TalsaRenProgressDialogUtil;

/** The device's safe code (sent with account requests) and the failed-login notice. */
public class TalsaRenLemonLoginCheckUtlis {
	public static String SAFE_CODE = TalsaRenLemonSharePreference.defaultSafeCode;

	public static void loginError(Context context) {
		TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		TalsaRenMyToast.showMessage(context, "登录失败，请重试");
	}
}
