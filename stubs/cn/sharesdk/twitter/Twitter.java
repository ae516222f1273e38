// Stand-in for ShareSDK's cn.sharesdk.twitter.Twitter (no registry serves it),
// written from this app's calls: only the platform name that ShareSDK.getPlatform takes.
package cn.sharesdk.twitter;

/**
 * ShareSDK's Twitter is a Platform subclass; this class only carries its name.
 */
public final class Twitter {

	public static final String NAME = "Twitter";
}
