/*
 * Copies the three ad-tracking fields of a configuration object into TalsaRenAdstrack; a missing
 * key stores "" rather than null.
 */
package com.talsaren.android.adstrack.parameters;

import com.talsaren.android.adstrack.TalsaRenAdstrack;

import org.json.JSONObject;

/** Ad-tracking settings of the configuration: the AppLog app name, id and channel. */
public class TalsaRenAdParameters {
	public static void AdTrack(JSONObject info) {
		TalsaRenAdstrack.jrttad_appname = info.optString("jrttad_appname");
		TalsaRenAdstrack.jrttad_appid = info.optString("jrttad_appid");
		TalsaRenAdstrack.jrttad_channelid = info.optString("jrttad_channelid");
	}
}
