/*
 * Process-wide static state shared by init, the configuration handlers and the login code. init
 * fills bundle and callbackListener before the configuration request. The parameter classes copy
 * configuration fields into the strings, and logins set the last three. Nothing is synchronized,
 * so readers see whatever was written last, and null before the first write.
 */
package com.talsaren.android.adstrack;

import android.os.Bundle;

import com.talsaren.android.TalsaRen;

/** What init sends for the configuration, and what the configuration and the logins set. */
public class TalsaRenAdstrack {
	/** The parameters of the configuration request (TalsaRen.init fills them). */
	public static Bundle bundle;
	public static TalsaRen.IInitCallbackListener callbackListener;

	public static String jd_key, jd_secret, jd_callbackurl;
	/**
	 * Each holds the configuration's raw text; "" means the field was absent.
	 */
	public static String sina_is_forbidden, qq_is_forbidden, wechat_is_forbidden, jd_is_forbidden;
	public static String jrttad_appname, jrttad_appid, jrttad_channelid;
	public static String latest_version;
	/** "1" while the configuration has recharge switched off. */
	public static String purchase_is_forbidden;

	/** The name, third-party id and token of the last login. */
	public static String show_name, openid, access_token;
}
