// Stand-in for ShareSDK's cn.sharesdk.facebook.Facebook (no registry serves it),
// written from this app's calls: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.facebook;

/**
 * ShareSDK's Facebook is a Platform subclass; this class only carries its name.
 */
public final class Facebook {

	public static final String NAME = "Facebook";
}
