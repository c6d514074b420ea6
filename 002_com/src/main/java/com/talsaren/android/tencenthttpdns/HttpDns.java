package com.talsaren.android.tencenthttpdns;

import android.content.Context;

import com.talsaren.android.utils.DLog;

/**
 * HTTP DNS switch of the configuration. This build has no HTTP DNS service, so the system
 * resolver stays in use; init only records that the configuration asked for it.
 */
public class HttpDns {
	private static HttpDns instance;
	private final Context context;

	private HttpDns(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's application context is kept for the life of the process, and later calls
	 * ignore their own context. Keeping the application context instead of an activity holds no
	 * screen in memory. synchronized stops threads racing on first use from creating two
	 * instances.
	 */
	public static synchronized HttpDns getInstance(Context context) {
		if (instance == null) {
			instance = new HttpDns(context.getApplicationContext());
		}
		return instance;
	}

	public void initSDK() {
		DLog.i("HttpDns", "requested for " + context.getPackageName() + "; system resolver in use");
	}
}
