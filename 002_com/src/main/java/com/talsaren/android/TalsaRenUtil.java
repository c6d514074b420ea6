/*
 * Encodes parameters, performs single HTTP exchanges and reads device facts. openUrl form-encodes
 * a Bundle with encodeUrl. For GET it appends the form to the URL; for any other method it sends
 * the form as the body through request, which returns the whole reply as UTF-8 text. The md5, IP
 * and Android id helpers stand apart from that path.
 */
package com.talsaren.android;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;

/** The SDK's HTTP, encoding and device helpers. */
public class TalsaRenUtil {
	/**
	 * DLog checks this before every line it writes; it is off by default.
	 */
	public static boolean ENABLE_LOG = false;

	/** The bundle's string values as a form: name=value pairs joined by '&', URL-encoded. */
	public static String encodeUrl(Bundle parameters) {
		StringBuilder form = new StringBuilder();
		// Pairs follow the bundle's key set order, and each value goes through toString, with null
		// becoming an empty value. Example: {a=1, b=null} gives "a=1&b=" or "b=&a=1".
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (form.length() > 0) {
				form.append('&');
			}
			try {
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			} catch (IOException e) {
				// UTF-8 is a charset every Java platform must support, so the checked exception is
				// rethrown unchecked instead of being declared.
				throw new IllegalStateException(e);
			}
		}
		return form.toString();
	}

	/** Sends the parameters (GET: in the query; POST: as a form) and returns the reply text. */
	public static String openUrl(String url, String method, Bundle params, String token) throws IOException {
		String form = encodeUrl(params);
		if ("GET".equals(method)) {
			return request(form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form, "GET", null, token);
		}
		// Any method except the exact text "GET" sends the form as the request body.
		return request(url, method, form, token);
	}

	/** One HTTP exchange; an error status throws (404 as FileNotFoundException). */
	public static String request(String url, String method, String body, String token) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestMethod(method);
		// A null or empty token sends no token header; every caller shown passes "".
		if (token != null && !token.isEmpty()) {
			connection.setRequestProperty("token", token);
		}
		// Only a non-null body switches on output and sets the form content type; GET passes null,
		// so nothing is written.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, and the loop stops on any count that is
			// not above zero.
			for (int n; (n = in.read(buffer)) > 0; ) {
				reply.write(buffer, 0, n);
			}
			return reply.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Only 4-byte (IPv4) addresses count. The first non-loopback one in
					// enumeration order is returned, and "" when there is none or enumeration
					// throws.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			return "";
		}
		return "";
	}

	/** The Android id; null where the device gives none. */
	public static String getLocalDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Each digest byte becomes two lowercase hex digits, so the result always has 32
				// characters; a negative byte prints unsigned, so -1 becomes "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// A null text fails inside the try and surfaces here as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
