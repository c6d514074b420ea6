/*
 * Answers synchronously on the caller's thread, before returning, with type "sina", code -1 and
 * empty data; no screen opens.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** SinaWeibo login: this build carries no SinaWeibo SDK, so the login answers -1. */
public class TalsaRenLemonBtnSinaWeibo {
	public static void TalsaRenLemonbtnsinaweibo(Context context, String mode, TalsaRen.ILemonLoginCenterListener listener) {
		listener.onComplete("sina", -1, "暂不支持该登录方式", "");
	}
}
