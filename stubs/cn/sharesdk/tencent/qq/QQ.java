// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ (no registry serves it),
// written from this app's calls: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qq;

/**
 * ShareSDK's QQ is a Platform subclass; this class only carries its name.
 */
public final class QQ {

	public static final String NAME = "QQ";
}
