/*
 * Copies version fields into shared state and sets the HTTP DNS mode, which is on only for the
 * exact text "1". A missing release_version becomes "", which TalsaRenLemonRelaseVersion treats as
 * matching every client.
 */
package com.talsaren.android.adstrack.parameters;

import com.quavoto.QuavoToMode;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;

import org.json.JSONObject;

/** SDK settings of the configuration: versions and HTTP DNS. */
public class TalsaRenSdkParameters {
	public static void SdkParameters(JSONObject info) {
		TalsaRenAdstrack.latest_version = info.optString("latest_version");
		TalsaRenLemonClientVariables.release_version = info.optString("release_version");
		QuavoToMode.SDK_HTTP_DNS_MODE = "1".equals(info.optString("http_dns"));
	}
}
