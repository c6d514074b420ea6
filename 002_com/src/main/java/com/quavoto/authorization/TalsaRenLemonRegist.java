/*
 * Opens the register form with an empty name and mode "regist", which sends the request to the
 * register URL.
 */
package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** Register under the code mode: the register form for a new account. */
public class TalsaRenLemonRegist {
	public static void TalsaRenLemonRegist(Context context, TalsaRen.ILemonLoginCenterListener listener) {
		TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, listener, "", "regist");
	}
}
