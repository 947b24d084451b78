// Stand-in for the framework's upgrade notice channel: an Observable singleton.
package com.quavivik.framework.automaticupdate.listener;

import java.util.Observable;

public class VersionUpgradeObserver extends Observable {
	private static final VersionUpgradeObserver INSTANCE = new VersionUpgradeObserver();

	public static VersionUpgradeObserver getInstance() {
		return INSTANCE;
	}
}
