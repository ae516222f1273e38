/*
 * Static wrapper over android.util.Log plus public mutable flags that other code reads. Every
 * message goes through String.valueOf, so a null message is logged as the text null.
 */
package com.raltazo.lifeme.utils;

import android.util.Log;

/**
 * Log wrapper, with the app's build switches: isDebug gives extra logs and debug toasts, isFactory the
 * factory test screens, isOpenTags the exchange of push tags with the server.
 */
public class L {
	public static boolean isDebug = false;
	public static boolean isFactory = false;
	public static boolean isOpenTags = true;

	/**
	 * Tag used only by e(String), the one overload that takes neither a tag nor a class.
	 */
	private static final String TAG = "lifeme";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * The class's simple name becomes the tag.
	 */
	public static void i(Class<?> cls, String msg) {
		Log.i(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
