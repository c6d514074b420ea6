/*
 * Looks up resource ids by name at run time through Resources.getIdentifier, in the context's own
 * package, with one method per resource type. An unknown name yields 0, which callers must check
 * before using the result as an id.
 */
package com.talsaren.android.utils;

import android.content.Context;

/** Resource ids by name in the context's package. */
public class TalsaRenRhelperUtil {
	public static int getLayoutResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
