/*
 * Forwards every argument unchanged to TalsaRenLemonBindAccount, so this mode shows exactly that
 * form with the given mode.
 */
package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** Register under the real-name mode: the same form (real-name details go on the account centre page). */
public class TalsaRenLemonBindAccountRealname {
	public static void TalsaRenLemonBindAccount(Context context, TalsaRen.ILemonLoginCenterListener listener,
			String account, String mode) {
		TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, listener, account, mode);
	}
}
