package com.talsaren.android.utils;

import android.os.Build;

import com.talsaren.android.TalsaRenUtil;

import java.util.HashMap;
import java.util.Map;

/** Device information: the model, the SIM id and the SDK's device id (GSDID). */
public class DH {
	public static Map<String, String> TalsaRenGetDeviceInfo() {
		Map<String, String> info = new HashMap<String, String>();
		info.put("模块", Build.MODEL);
		info.put("SIM卡识别码", "");
		// The hash of fingerprint, model and serial is the same on every call on one device; the
		// SIM entry is always empty.
		info.put("GSDID", TalsaRenUtil.md5(Build.FINGERPRINT + Build.MODEL + Build.SERIAL));
		return info;
	}
}
