/*
 * Does a blocking GET with the access token and uid and returns the reply's "nickname". When that
 * field is absent, or the request or the JSON parsing fails, it returns the uid instead and
 * reports errors to TalsaRenExceptionUtil.
 */
package com.quavoto.util;

import android.os.Bundle;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import org.json.JSONObject;

/** The JD user's display name (blocking; call off the main thread); the uid where JD gives none. */
public class TalsaRenLemonGetUserInfoFromJD {
	private static final String USER_INFO = "http://api.jd.example/user/info";

	public static String talsarenGetUserFromJD(String accessToken, String uid) {
		Bundle parameters = new Bundle();
		parameters.putString("access_token", accessToken);
		parameters.putString("uid", uid);
		try {
			return new JSONObject(TalsaRenUtil.openUrl(USER_INFO, "GET", parameters, "")).optString("nickname", uid);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			return uid;
		}
	}
}
