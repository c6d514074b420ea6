/*
 * Copies the recharge switch of a configuration object into TalsaRenAdstrack; an absent key stores
 * "", which is not "1".
 */
package com.talsaren.android.adstrack.parameters;

import com.talsaren.android.adstrack.TalsaRenAdstrack;

import org.json.JSONObject;

/** Recharge settings of the configuration. */
public class TalsaRenPurchaseParameters {
	public static void PurchaseParameters(JSONObject info) {
		TalsaRenAdstrack.purchase_is_forbidden = info.optString("purchase_is_forbidden");
	}
}
