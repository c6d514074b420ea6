package com.talsaren.android.utils;

import java.util.regex.Pattern;

/** A pattern that a whole input must match. */
public class DRegex {
	private final Pattern pattern;

	public DRegex(String regex) {
		pattern = Pattern.compile(regex);
	}

	public boolean IsMatch(String input) {
		// matches requires the whole input, so "12a" fails "\\d+"; null gives false. A bad pattern
		// throws already in the constructor.
		return input != null && pattern.matcher(input).matches();
	}
}
