/*
 * Holds one static padding helper. null and empty strings pass through unchanged, and longer
 * strings are not cut.
 */
package com.raltazo.lifeme.calendar;

/**
 * String helpers of the calendar.
 */
public class AbStrUtil {

	/**
	 * Left-pads a one-character string with "0", so "3" becomes "03". Other strings are returned
	 * unchanged.
	 */
	public static String strFormat2(String str) {
		if (str != null && str.length() == 1) {
			return "0" + str;
		}
		return str;
	}
}
