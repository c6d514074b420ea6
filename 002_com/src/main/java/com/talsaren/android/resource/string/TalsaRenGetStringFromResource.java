package com.talsaren.android.resource.string;

import android.content.Context;

/** The SDK's texts: string resources looked up by name in the context's package. */
public class TalsaRenGetStringFromResource {
	private static final TalsaRenGetStringFromResource instance = new TalsaRenGetStringFromResource();

	public static TalsaRenGetStringFromResource getInstance() {
		return instance;
	}

	public String TalsaRenGetStringFromArray(Context context, String name) {
		// getIdentifier returns 0 when the package has no string of that name, and getString then
		// throws Resources.NotFoundException. The lookup by name is repeated on every call.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
