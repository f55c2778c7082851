/*
 * Returns true for an empty string or "null" in any case.
 */
package com.selviza.cleantoolbox.ui;

class StringUtil {

	public static boolean isBlank(String text) {
		return text.equalsIgnoreCase("") || text.equalsIgnoreCase("null");
	}
}
