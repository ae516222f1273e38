// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (no registry serves it); written from this
// app's calls, not the library. Platform answers each share or showUser with exactly one of these.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
