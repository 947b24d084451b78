// Replacement for the framework's update answer: {"versionCode":..,"versionName":..,"notes":..,"downloadUrl":..}.
package com.quavivik.framework.automaticupdate.model;

public class VersionInfo {
	private int versionCode;
	private String versionName;
	private String notes;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getNotes() {
		return notes;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
