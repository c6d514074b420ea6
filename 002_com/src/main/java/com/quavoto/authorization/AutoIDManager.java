/*
 * Stores uid and access token in a private preferences file, overwriting the previous pair; apply
 * writes in the background.
 */
package com.quavoto.authorization;

import android.content.Context;

/** Keeps the last JD login (uid and access token) on the device. */
public class AutoIDManager {
	public static void writeJdLoginMsg(Context context, String uid, String accessToken) {
		context.getSharedPreferences("talsaren_jd_login", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("access_token", accessToken).apply();
	}
}
