/*
 * Parses a server reply into code, message and data, keeping a default for each field the reply
 * lacks.
 */
package com.talsaren.android;

import org.json.JSONObject;

/** A reply of the account server: {"code": n, "msg": text, "data": object or text}. */
public class TalsaRenResponse {
	/**
	 * Code -1 and the default message remain whenever the reply is not JSON or omits those fields.
	 */
	private int code = -1;
	private String message = "网络异常，请稍后再试";
	private String data = "";

	public TalsaRenResponse(String raw) {
		try {
			JSONObject json = new JSONObject(raw);
			code = json.optInt("code", -1);
			message = json.optString("msg", message);
			data = json.optString("data", "");
		} catch (Exception e) {
			// Text that is not a JSON object, and a null raw (which also throws), is kept as data,
			// with null becoming "".
			data = raw == null ? "" : raw;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
