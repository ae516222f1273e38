// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no registry serves it); written from this app's calls, not
// the library. No share or sign-in service is reached: see Platform for what sharing and sign-in do here.
// getPlatform returns one Platform per name for as long as the application stays the same.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context context;

	/**
	 * Reads no app key or platform setup as ShareSDK's initSDK does; it only records the
	 * application context.
	 */
	public static synchronized void initSDK(Context context) {
		Context application = context.getApplicationContext();
		if (application != ShareSDK.context) {
			// A new application (a new run) starts with fresh platforms.
			ShareSDK.context = application;
			platforms.clear();
		}
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	static synchronized Context getContext() {
		return context;
	}
}
