/*
 * Mutable static strings shared across the SDK without locking; each is null until it is assigned,
 * and a request built before then carries null for that value.
 */
package com.talsaren.android.variables;

/** What the game handed to TalsaRen.init, and the client key set by TalsaRenURLMessage. */
public class TalsaRenLemonClientVariables {
	public static String KEY;
	public static String GAME_ID;
	public static String MAC;
	public static String UNION_ID;
	public static String UNION_SUB_ID;
	public static String GAMECODE;
	public static String ClientVersion;
	/** The version the configuration names as released; TalsaRenSdkParameters sets it. */
	public static String release_version;
}
