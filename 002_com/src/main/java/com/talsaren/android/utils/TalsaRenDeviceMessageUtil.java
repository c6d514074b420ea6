/*
 * Reads the Wi-Fi MAC address; when the Wi-Fi service, its connection info or the address is
 * missing, it returns the fixed value 02:00:00:00:00:00, so callers get no null.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Device facts sent with account requests. */
public class TalsaRenDeviceMessageUtil {
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "02:00:00:00:00:00" : info.getMacAddress();
	}
}
