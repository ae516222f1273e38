// Stand-in for Baidu push's com.baidu.android.pushservice.PushManager (no registry serves it); written from this app's
// calls, not the library. No push service is reached: each call answers with a broadcast to the app's own package
// (action FrontiaPushMessageReceiver.ACTION_RECEIVE, extras as listed there), which the app's receiver turns into
// the matching callback, always with error code 0. startWork answers onBind with an app id, user id and channel id
// made once per install; the tag set is kept per app. Both live in the SharedPreferences file "baidu_push_stand_in".
// setTags adds every tag given; delTags removes them (those not in the set come back as failed); listTags answers
// the set, sorted. enableLbs does nothing.
package com.baidu.android.pushservice;

import static com.baidu.frontia.api.FrontiaPushMessageReceiver.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

public class PushManager {

	private static final String PREFERENCES = "baidu_push_stand_in";

	/**
	 * loginType and apiKey are not used, while Baidu's startWork sends the API key to bind the app
	 * with its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences preferences = preferences(context);
		// The ids are kept under the names of the extras that carry them.
		if (!preferences.contains(EXTRA_USER_ID)) {
			Random random = new SecureRandom();
			preferences.edit().putString(EXTRA_APP_ID, String.valueOf(random.nextInt(Integer.MAX_VALUE)))
					.putString(EXTRA_USER_ID, String.valueOf(random.nextLong() & Long.MAX_VALUE))
					.putString(EXTRA_CHANNEL_ID, String.valueOf(random.nextLong() & Long.MAX_VALUE)).commit();
		}
		Intent answer = answer(context, METHOD_BIND);
		for (String id : new String[] { EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID }) {
			answer.putExtra(id, preferences.getString(id, null));
		}
		context.sendBroadcast(answer);
	}

	public static void enableLbs(Context context) {
	}

	public static void setTags(Context context, List<String> tags) {
		TreeSet<String> tagSet = tagSet(context);
		tagSet.addAll(tags);
		preferences(context).edit().putStringSet(EXTRA_TAGS, tagSet).commit();
		// Every given tag is reported as set, duplicates included, and none as failed, while the
		// stored set holds each tag once.
		context.sendBroadcast(answer(context, METHOD_SET_TAGS)
				.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<String>(tags))
				.putStringArrayListExtra(EXTRA_FAIL_TAGS, new ArrayList<String>()));
	}

	public static void delTags(Context context, List<String> tags) {
		TreeSet<String> tagSet = tagSet(context);
		ArrayList<String> deleted = new ArrayList<String>();
		ArrayList<String> failed = new ArrayList<String>();
		// A tag given twice is deleted once and then fails: ["a", "a"] with "a" stored gives
		// deleted ["a"] and failed ["a"].
		for (String tag : tags) {
			(tagSet.remove(tag) ? deleted : failed).add(tag);
		}
		preferences(context).edit().putStringSet(EXTRA_TAGS, tagSet).commit();
		context.sendBroadcast(answer(context, METHOD_DEL_TAGS)
				.putStringArrayListExtra(EXTRA_TAGS, deleted)
				.putStringArrayListExtra(EXTRA_FAIL_TAGS, failed));
	}

	public static void listTags(Context context) {
		context.sendBroadcast(answer(context, METHOD_LIST_TAGS)
				.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<String>(tagSet(context))));
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static TreeSet<String> tagSet(Context context) {
		return new TreeSet<String>(preferences(context).getStringSet(EXTRA_TAGS, new TreeSet<String>()));
	}

	private static Intent answer(Context context, String method) {
		return new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra(EXTRA_METHOD, method)
				.putExtra(EXTRA_ERROR_CODE, 0)
				.putExtra(EXTRA_REQUEST_ID, UUID.randomUUID().toString());
	}
}
