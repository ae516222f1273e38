// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (no registry serves it),
// written from this app's calls: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.sina.weibo;

/**
 * ShareSDK's SinaWeibo is a Platform subclass; this class only carries its name.
 */
public final class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
