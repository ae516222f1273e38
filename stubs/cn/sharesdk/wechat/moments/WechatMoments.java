// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (no registry serves it),
// written from this app's calls: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.moments;

/**
 * ShareSDK's WechatMoments is a Platform subclass; this class only carries its name.
 */
public final class WechatMoments {

	public static final String NAME = "WechatMoments";
}
