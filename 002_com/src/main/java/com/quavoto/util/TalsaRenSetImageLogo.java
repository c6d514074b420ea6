/*
 * Overwrites the logo's layout size from the screen width and reapplies the params.
 */
package com.quavoto.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Sizes the login logo: 40 % of the screen's width, three times as wide as high. */
public class TalsaRenSetImageLogo {
	public static void setCNViewHeightAndWidth(Context context, ImageView logo) {
		ViewGroup.LayoutParams params = logo.getLayoutParams();
		// On a 1080-pixel-wide screen this gives width 432 and height 144; integer division drops
		// remainders.
		params.width = context.getResources().getDisplayMetrics().widthPixels * 2 / 5;
		params.height = params.width / 3;
		logo.setLayoutParams(params);
	}
}
