/*
 * Casts the context to an Activity, so it must be one, and shows the authorization object built
 * with the login listener.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Activity;
import android.content.Context;

import com.quavoto.authorization.TalsaRenLemonJDHttpAuthorizationObject;
import com.talsaren.android.TalsaRen;

/** JD login: the JD authorization page. */
public class TalsaRenLemonBtnJD {
	public static void TalsaRenLemonbtnjd(Context context, TalsaRen.ILemonLoginCenterListener listener) {
		new TalsaRenLemonJDHttpAuthorizationObject((Activity) context, listener).show();
	}
}
