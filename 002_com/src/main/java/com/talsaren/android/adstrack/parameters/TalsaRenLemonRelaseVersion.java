package com.talsaren.android.adstrack.parameters;

import android.text.TextUtils;

/** Whether the client is the released build (then the production servers are used). */
public class TalsaRenLemonRelaseVersion {
	/**
	 * Example: a null or "" release version gives true for any client. Release "2.1" gives true
	 * only for client "2.1", and false for a null client.
	 */
	public static boolean TalsaRenLemonversionmanage(String clientVersion, String releaseVersion) {
		return TextUtils.isEmpty(releaseVersion) || releaseVersion.equals(clientVersion);
	}
}
