// Stand-in for the account SDK's signed-in user record.
package com.quavivik.account.api.model;

public class UserInfo {
	private final int userId;
	private final String userName;
	private final String mobile;

	public UserInfo(int userId, String userName, String mobile) {
		this.userId = userId;
		this.userName = userName;
		this.mobile = mobile;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}
}
