/*
 * Static helpers that create and show a new short toast on the given context, from either a string
 * resource or a CharSequence.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class T {
	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
