/*
 * Answers synchronously on the caller's thread, before returning, with type "qq", code -1 and
 * empty data; no screen opens.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** QQ login: this build carries no QQ SDK, so the login answers -1. */
public class TalsaRenLemonBtnQQ {
	public static void TalsaRenLemonbtnqq(Context context, String mode, TalsaRen.ILemonLoginCenterListener listener) {
		listener.onComplete("qq", -1, "暂不支持该登录方式", "");
	}
}
