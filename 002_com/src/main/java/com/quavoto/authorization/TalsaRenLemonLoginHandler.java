/*
 * Finishes the login flow. A phone login first passes through the set-password screen, and
 * closeDialogs dismisses every static login dialog and clears the references.
 */
package com.quavoto.authorization;

import android.app.Dialog;
import android.content.Context;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.variables.TalsaRenLemonUserVariables;

/** Ends the login screens. */
public class TalsaRenLemonLoginHandler {

	/**
	 * A phone login the server accepted: a phone account without a password sets one first,
	 * then the login completes with the server's data.
	 */
	public static void handleLoginByPhoneComplete(final Context context, final String data, String msg, String username,
			final TalsaRen.ILemonLoginCenterListener listener, int code) {
		// isPassword, the user id and the token come from statics set by the phone form and the
		// login data. Whatever code the password screen reports, the login then completes with
		// data.
		TalsaRenLemonPhoneRegistPWD.TalsaRenLemonPhoneRegistpwd(context, TalsaRenLemonPhoneRegist.isPassword,
				TalsaRenLemonUserVariables.LOGIN_AUTH_USERID, TalsaRenLemonUserVariables.LOGIN_AUTH_TOKEN,
				new TalsaRen.ILemonPhoneLoginPWDListener() {
					@Override
					public void oncomplete(int result) {
						TalsaRen.lemon_loginsucceed(context, data, listener);
					}
				});
	}

	/** Closes every login screen; the next login builds them anew. */
	public static void closeDialogs() {
		Dialog[] open = {TalsaRenLemonLogin.dialogLogin, TalsaRenLemonLoginCenter.dialog, TalsaRenLemonBindAccount.dialog,
				TalsaRenLemonPhoneRegist.dialog, TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD};
		for (Dialog dialog : open) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		// Cleared after dismissing, so a later closeDialogs or show finds no stale dialog.
		TalsaRenLemonLogin.dialogLogin = null;
		TalsaRenLemonLoginCenter.dialog = null;
		TalsaRenLemonBindAccount.dialog = null;
		TalsaRenLemonPhoneRegist.dialog = null;
		TalsaRenLemonPhoneRegistPWD.dialogPhoneLoginPWD = null;
	}
}
