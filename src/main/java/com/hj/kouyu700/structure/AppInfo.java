/*
 * Holds the icon, name, description, version, download URL and link URL of one app entry as plain
 * mutable strings. Nothing is validated, and each field stays null until it is set.
 */
package com.hj.kouyu700.structure;

public class AppInfo
{
	private String appIcon;

	private String appName;
	
	private String desc;

	private String downUrl;
	private String linkUrl;

	private String ver;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String n) {
		this.appName = n;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String i) {
		this.appIcon = i;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String i) {
		this.desc = i;
	}
	
	public String getVer() {
		return ver;
	}

	public void setVer(String v) {
		this.ver = v;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String d) {
		this.downUrl = d;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String l) {
		this.linkUrl = l;
	}

}
