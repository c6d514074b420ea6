/*
 * Gathers the values that go into signed account requests. The channel and game ids come from
 * TalsaRenLemonClientVariables statics; the package, Android id, network type, subscriber id and
 * serial come from the platform. Every getter reads afresh on each call and caches nothing.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;

/** Facts about the app and device that go into the signed account requests. */
public class SystemInfo {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getChannelID(Context context) {
		return TalsaRenLemonClientVariables.UNION_ID;
	}

	public static String getGameID(Context context) {
		return TalsaRenLemonClientVariables.GAME_ID;
	}

	/** The Android id, or the MAC address where the device gives none. */
	public static String getDeviceID(Context context) {
		String id = TalsaRenUtil.getLocalDeviceId(context);
		// The MAC address from TalsaRenDeviceMessageUtil is used only when Settings returns null;
		// an empty Android id is returned as it is.
		return id != null ? id : TalsaRenDeviceMessageUtil.getLocalMacAddress(context);
	}

	/** The kind of network in use (WIFI, MOBILE), or NONE. */
	public static String getOperationType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null active network means no connection; otherwise the type name is returned as the
		// platform gives it.
		return info == null ? "NONE" : info.getTypeName();
	}

	/** The SIM's subscriber id; "" without a SIM or without the phone-state permission. */
	public static String getIMSI(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			// Without a SIM the platform returns null, which becomes "", so callers never get null
			// from this method.
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getmSerialNo(Context context) {
		// Build.SERIAL is whatever the platform reports; no fallback is applied here.
		return Build.SERIAL;
	}
}
