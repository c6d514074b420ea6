/*
 * Decides whether the installed versionName is older than latestVersion; empty input, a missing
 * package or a null versionName all mean no update.
 */
package com.quavoto.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Whether the configuration's latest version is newer than the installed app. */
public class TalsaRenLemonVersionManage {
	public static boolean isNeedVersion(Context context, String latestVersion) {
		if (TextUtils.isEmpty(latestVersion)) {
			return false;
		}
		try {
			String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return installed != null && compare(installed, latestVersion) < 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Dotted versions compared number by number ("1.10" is newer than "1.9"). */
	static int compare(String a, String b) {
		// Example: "1.2" against "1.2.1" compares 1 with 1, 2 with 2, then the missing part as 0
		// against 1, giving a negative result.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			// A part that is not a number, as in "1.a", counts as 0.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
