/*
 * getME hashes the millisecond time string from getTimeMillis with TalsaRenUtil.md5, so the same
 * time string always gives the same code.
 */
package com.talsaren.android.utils;

import com.talsaren.android.TalsaRenUtil;

/** The request code of a signed request: a digest of the time it was made. */
public class TokenUtil {
	public static String getTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getME(String timeMillis) {
		return TalsaRenUtil.md5(timeMillis);
	}
}
