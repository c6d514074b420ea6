/*
 * Shows the login centre dialog, keeping one at a time in the static dialog. When a saved account
 * is passed, it reveals the last-account line and an enter button. The enter button rechecks the
 * stored id and sign with the server before finishing the login. The account and phone buttons
 * close the centre and open those forms.
 */
package com.quavoto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.authorization.TalsaRenLemonPhoneRegist;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelperUtil;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;

/** The login centre: account login or phone login; for a returning player also "enter as" the last account. */
public class TalsaRenLemonLoginCenter {
	/**
	 * Replaced on every show; the enter button and the forms use the listener passed in, not this
	 * field.
	 */
	public static TalsaRen.ILemonLoginCenterListener ilemonLoginCenterListener;
	public static Dialog dialog;

	public static void lemonLoginCenter(Context context, TalsaRen.ILemonLoginCenterListener listener) {
		show(context, listener, null, null, null);
	}

	/** name, userId, sign: the last account on this device, or null for the first login. */
	static void show(final Context context, final TalsaRen.ILemonLoginCenterListener listener, String name,
			final String userId, final String sign) {
		ilemonLoginCenterListener = listener;
		// A centre still open from an earlier call is dismissed so that only one stays up.
		if (dialog != null) {
			dialog.dismiss();
		}
		// The lambdas close this local instance, which stays correct even if a later show replaces
		// the static field.
		final Dialog center = new Dialog(context,
				context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		dialog = center;
		center.setCancelable(false);
		center.setContentView(TalsaRenRhelperUtil.getLayoutResIDByName(context, "com_talsaren_skinlayout_login_center"));
		TextView last = center.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_center_last"));
		View enter = center.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_center_enter"));
		// With name null, the last-account line and the enter button keep whatever visibility the
		// layout gives them and get no listener.
		if (name != null) {
			last.setText("上次登录：" + name);
			last.setVisibility(View.VISIBLE);
			enter.setVisibility(View.VISIBLE);
			enter.setOnClickListener(v -> {
				Bundle parameters = new Bundle();
				parameters.putString("user_id", userId);
				parameters.putString("sign", sign);
				TalsaRen.post(TalsaRenLemonUrlsVariables.CHECK_USER_INFO, parameters, (code, msg, data) -> {
					if (code == 0) {
						// On success lemon_loginsucceed closes every login screen through
						// closeDialogs, this centre included.
						TalsaRen.lemon_loginsucceed(context, data, listener);
					} else {
						TalsaRenMyToast.showMessage(context, msg);
					}
				});
			});
		}
		center.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_center_account")).setOnClickListener(v -> {
			center.dismiss();
			TalsaRenLemonLogin.TalsaRenLemonlogin(context, listener);
		});
		center.findViewById(TalsaRenRhelperUtil.getIdResIDByName(context, "talsaren_center_phone")).setOnClickListener(v -> {
			center.dismiss();
			TalsaRenLemonPhoneRegist.TalsaRenLemonPhoneRegist(context, listener);
		});
		center.show();
	}
}
