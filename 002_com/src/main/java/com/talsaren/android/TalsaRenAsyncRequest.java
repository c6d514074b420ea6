/*
 * Sends one request to the account server through TalsaRenUtil.openUrl and hands the outcome to a
 * listener. Both asyncRequest overloads wrap the exchange in a Runnable and give it to run, which
 * picks the thread from the flag. One overload parses the reply into a TalsaRenResponse and
 * reports its code, message and data; the other reports the raw text. Failures never propagate to
 * the caller: each one becomes a listener callback, made on whichever thread ran the request.
 */
package com.talsaren.android;

import android.accounts.NetworkErrorException;
import android.os.Bundle;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Requests to the account server. flag 1 sends on a worker thread (answers arrive there); any
 * other flag sends on the calling thread.
 */
public class TalsaRenAsyncRequest {

	/** Hears the raw reply text. */
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onMalformedURLException(MalformedURLException e);

		void onJSONException(JSONException e);

		void onNetException(NetworkErrorException e);
	}

	/** Hears the reply as code, message and data; a listener may be null. */
	public static void asyncRequest(final String url, final Bundle params, final String method, int flag,
			final TalsaRen.IRequestListener listener) {
		// FileNotFoundException extends IOException, so it must be caught first; that is what
		// routes a 404 from TalsaRenUtil.request to onFileNotFoundException instead of
		// onIOException.
		run(flag, new Runnable() {
			@Override
			public void run() {
				try {
					TalsaRenResponse response = new TalsaRenResponse(TalsaRenUtil.openUrl(url, method, params, ""));
					if (listener != null) {
						listener.onComplete(response.getCode(), response.getMessage(), response.getData());
					}
				} catch (MalformedURLException e) {
					if (listener != null) {
						listener.onMalformedURLException(e);
					}
				} catch (FileNotFoundException e) {
					if (listener != null) {
						listener.onFileNotFoundException(e);
					}
				} catch (IOException e) {
					if (listener != null) {
						listener.onIOException(e);
					}
				}
			}
		});
	}

	public static void asyncRequest(final String url, final Bundle params, final String method, int flag,
			final RequestListener listener) {
		run(flag, new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike the other overload, nothing checks for a null listener here, so a
					// listener is required.
					listener.onComplete(TalsaRenUtil.openUrl(url, method, params, ""));
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		});
	}

	private static void run(int flag, Runnable request) {
		// Only the exact value 1 starts a new thread; 0, 2 or any other value runs the whole
		// exchange on the caller, which blocks until the reply arrives or a connect or read
		// timeout ends it.
		if (flag == 1) {
			new Thread(request).start();
		} else {
			request.run();
		}
	}
}
