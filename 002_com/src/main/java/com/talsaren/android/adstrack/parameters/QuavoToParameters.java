/*
 * Copies the login section of a configuration object into TalsaRenAdstrack strings and QuavoToMode
 * switches. Values read before this call still hold null or their earlier settings.
 */
package com.talsaren.android.adstrack.parameters;

import com.quavoto.QuavoToMode;
import com.talsaren.android.adstrack.TalsaRenAdstrack;

import org.json.JSONObject;

/** Login settings of the configuration: JD OAuth, which third-party logins are off, register modes. */
public class QuavoToParameters {
	public static void LoginParameters(JSONObject info) {
		// optString yields "" for a missing key, so an absent field overwrites an earlier value
		// instead of keeping it.
		TalsaRenAdstrack.jd_key = info.optString("jd_key");
		TalsaRenAdstrack.jd_secret = info.optString("jd_secret");
		TalsaRenAdstrack.jd_callbackurl = info.optString("jd_callbackurl");
		TalsaRenAdstrack.sina_is_forbidden = info.optString("sina_is_forbidden");
		TalsaRenAdstrack.qq_is_forbidden = info.optString("qq_is_forbidden");
		TalsaRenAdstrack.wechat_is_forbidden = info.optString("wechat_is_forbidden");
		TalsaRenAdstrack.jd_is_forbidden = info.optString("jd_is_forbidden");
		// A mode is on only when the field's text is exactly "1", and a numeric 1 also converts to
		// "1". "true", "0", "" and a missing key all turn it off.
		QuavoToMode.SDK_REGIST_FORBIDDEN_MODE = "1".equals(info.optString("regist_forbidden"));
		QuavoToMode.SDK_CODE_MODE = "1".equals(info.optString("code_mode"));
		QuavoToMode.SDK_REALNAME_MODE_REGISTER = "1".equals(info.optString("realname_register"));
	}
}
