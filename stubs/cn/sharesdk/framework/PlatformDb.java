// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (no registry serves it); written from this app's calls,
// not the library. The account a Platform's showUser signed in (held in memory); removeAccount clears it.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;

	PlatformDb() {
	}

	void putAccount(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void removeAccount() {
		putAccount(null, null, null);
	}
}
