/*
 * Tells, through the package manager, whether the device declares a vendor system feature for a
 * notched screen.
 */
package com.talsaren.android.utils;

import android.content.Context;

/** Screen-notch facts. */
public class TalsaRenDisplayCutUtil {
	/** OPPO phones announce their notch with this system feature. */
	public static boolean hasNotchAtOPPO(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
}
