package com.talsaren.android.resource.constant;

/** JD OAuth: the authorize page and the token exchange, each followed by its query. */
public class TalsaRenHttpConstant {
	/**
	 * Both end in "?", so callers append the query directly; they are mutable statics that any
	 * code can repoint.
	 */
	public static String JD_TOKEN = "http://oauth.jd.example/oauth/authorize?";
	public static String JD_ACCESS_TOKEN = "http://oauth.jd.example/oauth/token?";
}
