package com.talsaren.android.https;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.IOException;

/** A synchronous POST of a raw body to the OAuth servers (http or https); "" when it fails. */
public class TalsaRenHttpsUtil {
	public static String HttpsPost(String url, String body) {
		try {
			return TalsaRenUtil.request(url, "POST", body, "");
		} catch (IOException e) {
			// The failure is reported to TalsaRenExceptionUtil and then returned as "", so callers
			// see the same result for an error and for an empty reply.
			TalsaRenExceptionUtil.handle(e);
			return "";
		}
	}
}
