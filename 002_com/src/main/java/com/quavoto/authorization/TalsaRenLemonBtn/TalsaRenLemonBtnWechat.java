/*
 * Answers synchronously on the caller's thread, before returning, with type "wechat", code -1 and
 * empty data; no screen opens.
 */
package com.quavoto.authorization.TalsaRenLemonBtn;

import android.content.Context;

import com.talsaren.android.TalsaRen;

/** Wechat login: this build carries no Wechat SDK, so the login answers -1. */
public class TalsaRenLemonBtnWechat {
	public static void TalsaRenLemonbtnwechat(Context context, String mode, TalsaRen.ILemonLoginCenterListener listener) {
		listener.onComplete("wechat", -1, "暂不支持该登录方式", "");
	}
}
