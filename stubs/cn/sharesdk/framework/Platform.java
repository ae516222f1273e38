// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (no registry serves it); written from this app's calls, not
// the library. No share or sign-in service is reached; the listener is called at once, on the calling thread:
// - share(params) hands the params' values to onComplete(platform, 1, values), keyed "text", "title", "imagePath",
//   "url", "shareType" (Integer), plus what OnekeyShare adds ("titleUrl", "comment", "site", "siteUrl").
// - showUser(account) signs in only an account the run gives, read at call time from the system properties
//   sharesdk.<name in lower case>.userid (for QQ: sharesdk.qq.userid), .username (default: the user id) and
//   .usericon (default: none). With a user id it fills getDb() and calls onComplete(platform, 2, {"userId",
//   "userName", "userIcon"}); without one it calls onError(platform, 2, IllegalStateException). The account argument
//   is not used.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

public class Platform {

	public static final int SHARE_IMAGE = 2;

	private static final int ACTION_SHARE = 1;
	private static final int ACTION_USER_INFO = 2;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoSetting;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return ShareSDK.getContext();
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is only stored and nothing here reads it; in ShareSDK it decides whether sign-in
	 * may go through the platform's installed app.
	 */
	public void SSOSetting(boolean ssoSetting) {
		this.ssoSetting = ssoSetting;
	}

	public void share(ShareParams params) {
		// Without a listener, share has no effect at all, while ShareSDK would still post to the
		// platform.
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
		}
	}

	public void showUser(String account) {
		String property = "sharesdk." + name.toLowerCase(Locale.ROOT) + ".";
		String userId = System.getProperty(property + "userid");
		// An empty user id counts as no account, the same as an unset property.
		if (userId == null || userId.isEmpty()) {
			if (listener != null) {
				listener.onError(this, ACTION_USER_INFO,
						new IllegalStateException("no " + name + " account given in " + property + "userid"));
			}
			return;
		}
		db.putAccount(userId, System.getProperty(property + "username", userId), System.getProperty(property + "usericon"));
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("userId", db.getUserId());
			res.put("userName", db.getUserName());
			res.put("userIcon", db.getUserIcon());
			listener.onComplete(this, ACTION_USER_INFO, res);
		}
	}

	public static class ShareParams {

		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		/** Sets any value by key; OnekeyShare fills its params this way. */
		public void set(String key, Object value) {
			values.put(key, value);
		}
	}
}
