// Stand-in for the account SDK's AccountManager: keeps the signed-in user in memory and tells the observers.
package com.quavivik.account;

import com.quavivik.account.api.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager {
	private static final AccountManager INSTANCE = new AccountManager();

	public interface AccountObserver {
		void onLogin(UserInfo userInfo);

		void onLogout();

		void onModifyAccount(UserInfo userInfo);
	}

	// Observers often unregister while being told (finish -> onDestroy), so iterate over a copy.
	private final List<AccountObserver> observers = new CopyOnWriteArrayList<AccountObserver>();
	private UserInfo userInfo;

	public static AccountManager instance() {
		return INSTANCE;
	}

	public void registerAccountObserver(AccountObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unRegisterAccountObserver(AccountObserver observer) {
		observers.remove(observer);
	}

	public boolean isLogin() {
		return userInfo != null;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getUserName() {
		return userInfo == null ? "" : userInfo.getUserName();
	}

	/** Signs in under the name; the user id is derived from the name, mobile stays empty. */
	public void login(String name) {
		userInfo = new UserInfo(name.hashCode() & 0x7fffffff, name, "");
		for (AccountObserver observer : observers) {
			observer.onLogin(userInfo);
		}
	}

	public void logout() {
		userInfo = null;
		for (AccountObserver observer : observers) {
			observer.onLogout();
		}
	}

	public void bindMobile(String mobile) {
		if (userInfo == null) {
			return;
		}
		userInfo = new UserInfo(userInfo.getUserId(), userInfo.getUserName(), mobile);
		for (AccountObserver observer : observers) {
			observer.onModifyAccount(userInfo);
		}
	}
}
