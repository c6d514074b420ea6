/*
 * Checks account input against a single pattern that is built once and shared by all calls.
 */
package com.talsaren.android.utils;

/** Account input filter: letters, digits and _ @ . only. */
public class TalsaRenFilter {
	private static final DRegex ALLOWED = new DRegex("[A-Za-z0-9_@.]*");

	public static boolean TalsaRenFilterInput(String input) {
		return ALLOWED.IsMatch(input);
	}
}
