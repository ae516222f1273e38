/*
 * Keeps one shared Toast in a static field. The first call creates it from the application
 * context, so the kept toast holds no activity; later calls only change its text and show it
 * again.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the checks of the input screens. showToast reuses one toast, so that quick repeats
 * replace its text instead of piling up; mustShowToast always shows a new one.
 */
public class ShowToast {
	private static Toast toast;

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static void mustShowToast(Context context, int resId) {
		// Uses the given context directly and creates a fresh Toast on every call.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
