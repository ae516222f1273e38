// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (no registry serves it); written from this app's calls,
// not the library. There is no platform chooser: show(context) shares to each platform in PLATFORMS in turn. For each
// one it fills new ShareParams with the values set here (keys "title", "imagePath", "titleUrl", "comment", "site",
// "siteUrl"), lets the ShareContentCustomizeCallback change them and calls Platform.share, which hands them to that
// platform's PlatformActionListener, if one is set. The SSO and silent settings are only kept.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { QQ.NAME, Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME,
			Facebook.NAME, Twitter.NAME };

	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private boolean ssoDisabled;
	private boolean silent;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setImagePath(String imagePath) {
		values.put("imagePath", imagePath);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setComment(String comment) {
		values.put("comment", comment);
	}

	public void setSite(String site) {
		values.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Runs to the end on the calling thread, so every listener has had its answer before show
	 * returns, whereas ShareSDK answers asynchronously.
	 */
	public void show(Context context) {
		ShareSDK.initSDK(context);
		for (String name : PLATFORMS) {
			Platform platform = ShareSDK.getPlatform(name);
			Platform.ShareParams params = new Platform.ShareParams();
			for (Map.Entry<String, Object> value : values.entrySet()) {
				params.set(value.getKey(), value.getValue());
			}
			if (customizeCallback != null) {
				customizeCallback.onShare(platform, params);
			}
			platform.share(params);
		}
	}
}
