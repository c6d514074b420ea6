/*
 * Sends one named login-screen event to the event-log address as a POST carrying the game, union
 * and device ids. A single instance is kept, built from the application context of the first
 * caller, so contexts passed by later callers are not used. Nothing is sent while the event-log
 * address is still unset.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRenAsyncRequest;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.variables.TalsaRenLemonClientVariables;
import com.talsaren.android.variables.TalsaRenLemonUrlsVariables;

/** Reports a step of the login screens (a "break point") to the event log of the account server. */
public class TalsaRenBreakPoint {
	private static TalsaRenBreakPoint instance;
	private final Context context;

	private TalsaRenBreakPoint(Context context) {
		this.context = context;
	}

	public static synchronized TalsaRenBreakPoint getInstance(Context context) {
		if (instance == null) {
			instance = new TalsaRenBreakPoint(context.getApplicationContext());
		}
		return instance;
	}

	public void startBreakPoint(String event) {
		if (TalsaRenLemonUrlsVariables.ADD_EVENT_LOG == null) {
			return;
		}
		Bundle parameters = new Bundle();
		parameters.putString("event", event);
		parameters.putString("game_id", TalsaRenLemonClientVariables.GAME_ID);
		parameters.putString("union_id", TalsaRenLemonClientVariables.UNION_ID);
		parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		// No listener is passed, so neither the reply nor a failed request is seen here.
		TalsaRenAsyncRequest.asyncRequest(TalsaRenLemonUrlsVariables.ADD_EVENT_LOG, parameters, "POST", 1,
				(com.talsaren.android.TalsaRen.IRequestListener) null);
	}
}
