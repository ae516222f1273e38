/*
 * Static helpers for push registration. They read a manifest meta-data string, record the bound
 * state in the default shared preferences as the text "ok" or "not", and split a comma list into
 * tags. logStringCache is a public mutable static string that every user of the class shares.
 */
package com.raltazo.lifeme.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the push receiver: the manifest's push key, the bound flag, the tag list, and the log
 * text the receiver keeps.
 */
public class Utils {
	public static String logStringCache = "";

	/** A meta-data value of the application in the manifest, or null. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// The result is also null when the application has no meta-data bundle, or when the
			// key is absent.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void setBind(Context context, boolean flag) {
		// The flag is stored as a string, not a boolean, so a reader has to compare it with "ok".
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("bind_flag", flag ? "ok" : "not")
				.commit();
	}

	/** Comma separated tags as a list; none for empty text. */
	public static List<String> getTagsList(String originalText) {
		if (TextUtils.isEmpty(originalText)) {
			return null;
		}
		// split keeps inner empty tags, drops trailing ones and trims nothing, so "a,,b " gives
		// ["a", "", "b "]. The ArrayList copy makes the list resizable.
		return new ArrayList<String>(Arrays.asList(originalText.split(",")));
	}
}
