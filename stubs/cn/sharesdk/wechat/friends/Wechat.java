// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (no registry serves it),
// written from this app's calls: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.friends;

/**
 * ShareSDK's Wechat is a Platform subclass; this class only carries its name.
 */
public final class Wechat {

	public static final String NAME = "Wechat";
}
