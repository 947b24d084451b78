package com.quavivik.bisdk.model.impl;

import com.quavivik.bisdk.model.CommonInfo;

import org.json.JSONObject;

/**
 * Device and client details added to CommonInfo, written out by toString as one flat JSON-style
 * object.
 */
public class ClientInfo extends CommonInfo {
	/**
	 * 用户的IMSI号码
	 */
	private String imsi;
	
	/**
	 * Wifi Mac地址
	 */
	private String wifiMac;
	
	/**
	 * 手机厂商
	 */
	private String manufacturer;
	
	/**
	 * 手机型号
	 */
	private String model;
	
	/**
	 * 系统语言
	 */
	private String language;
	
	/**
	 * 是否是手机
	 */
	private boolean isMobileDevice;
	
	/**
	 * 默认浏览器
	 */
	private String defaultBrowser;
	
	/**
	 * 是否支持java
	 */
	private boolean javaSupport;
	
	/**
	 * 支持的Flash版本
	 */
	private String flashVersion;
	
	/**
	 * 代表用户使用的是一个模块
	 */
	private String moduleName;
	
	/**
	 * 手机IMEI
	 */
	private String imei;
	
	/**
	 * 是否支持GPS
	 */
	private boolean hasGps;
	
	/**
	 * 是否支持蓝牙
	 */
	private boolean hasBluetooth;
	
	/**
	 * 是否支持wifi
	 */
	private boolean hasWifi;
	
	/**
	 * 是否支持陀螺仪
	 */
	private boolean hasGravity;
	
	/**
	 * 纬度
	 */
	private long latitude;
	
	/**
	 * 经度
	 */
	private long longitude;
	
	/**
	 * 是否越狱
	 */
	private boolean isJailbroken;
	
	/**
	 * 手机ext信息 json字段
	 */
	private String extJson;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Keys are lowercase and do not always match field names: hasGps becomes havegps,
		// hasBluetooth becomes havebt, hasGravity becomes havegravity and extJson becomes
		// ext_json. Every value is wrapped in quotes, booleans and numbers included. So a mobile
		// device at latitude 0 gives "ismobiledevice":"true" and "latitude":"0". Null or empty
		// strings are written as "", so each key is always present. timestamp, the booleans and
		// the coordinates skip that check and are appended as they are. Quotes and backslashes in
		// the strings are escaped, and ext_json comes out as a
		// quoted string, not a nested object. Only the last entry has no trailing comma, so an
		// added entry must go before it or move that comma.
		sb.append("{").
		append("\"").append("appkey\":").append("\"").append(escape(getAppkey())).append("\", ").
		append("\"").append("os_version\":").append("\"").append(escape(getOsVersion())).append("\", ").
		append("\"").append("deviceid\":").append("\"").append(escape(getDeviceId())).append("\", ").
		append("\"").append("resolution\":").append("\"").append(escape(getResolution())).append("\", ").
		append("\"").append("devicename\":").append("\"").append(escape(getDeviceName())).append("\", ").
		append("\"").append("version\":").append("\"").append(escape(getAppVersion())).append("\", ").
		append("\"").append("network\":").append("\"").append(escape(getNetwork())).append("\", ").
		append("\"").append("userid\":").append("\"").append(escape(getUserId())).append("\", ").
		append("\"").append("time\":").append("\"").append(escape(getTime())).append("\", ").
		append("\"").append("mccmnc\":").append("\"").append(escape(getMccmnc())).append("\", ").
		append("\"").append("channel\":").append("\"").append(escape(getChannel())).append("\", ").
		append("\"").append("timestamp\":").append("\"").append(getTimestamp()).append("\", ").
		append("\"").append("imsi\":").append("\"").append(escape(getImsi())).append("\", ").
		append("\"").append("wifimac\":").append("\"").append(escape(getWifiMac())).append("\", ").
		append("\"").append("manufacturer\":").append("\"").append(escape(getManufacturer())).append("\", ").
		append("\"").append("model\":").append("\"").append(escape(getModel())).append("\", ").
		append("\"").append("language\":").append("\"").append(escape(getLanguage())).append("\", ").
		append("\"").append("ismobiledevice\":").append("\"").append(isMobileDevice()).append("\", ").
		append("\"").append("defaultbrowser\":").append("\"").append(escape(getDefaultBrowser())).append("\", ").
		append("\"").append("javasupport\":").append("\"").append(isJavaSupport()).append("\", ").
		append("\"").append("flashversion\":").append("\"").append(escape(getFlashVersion())).append("\", ").
		append("\"").append("modulename\":").append("\"").append(escape(getModuleName())).append("\", ").
		append("\"").append("imei\":").append("\"").append(escape(getImei())).append("\", ").
		append("\"").append("havegps\":").append("\"").append(hasGps()).append("\", ").
		append("\"").append("havebt\":").append("\"").append(hasBluetooth()).append("\", ").
		append("\"").append("havewifi\":").append("\"").append(hasWifi()).append("\", ").
		append("\"").append("havegravity\":").append("\"").append(hasGravity()).append("\", ").
		append("\"").append("latitude\":").append("\"").append(getLatitude()).append("\", ").
		append("\"").append("longitude\":").append("\"").append(getLongitude()).append("\", ").
		append("\"").append("isjailbroken\":").append("\"").append(isJailbroken()).append("\", ").
		append("\"").append("ext_json\":").append("\"").append(escape(getExtJson())).append("\"").
				append("}");
		// The result is the whole client record as one line with no line breaks.
		return sb.toString();
	}
	
	private static String escape(String value) {
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getWifiMac() {
		return wifiMac;
	}
	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public boolean isMobileDevice() {
		return isMobileDevice;
	}
	public void setMobileDevice(boolean isMobileDevice) {
		this.isMobileDevice = isMobileDevice;
	}
	public String getDefaultBrowser() {
		return defaultBrowser;
	}
	public void setDefaultBrowser(String defaultBrowser) {
		this.defaultBrowser = defaultBrowser;
	}
	public boolean isJavaSupport() {
		return javaSupport;
	}
	public void setJavaSupport(boolean javaSupport) {
		this.javaSupport = javaSupport;
	}
	public String getFlashVersion() {
		return flashVersion;
	}
	public void setFlashVersion(String flashVersion) {
		this.flashVersion = flashVersion;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public boolean hasGps() {
		return hasGps;
	}
	public void setHasGps(boolean hasGps) {
		this.hasGps = hasGps;
	}
	public boolean hasBluetooth() {
		return hasBluetooth;
	}
	public void setHasBluetooth(boolean hasBluetooth) {
		this.hasBluetooth = hasBluetooth;
	}
	public boolean hasWifi() {
		return hasWifi;
	}
	public void setHasWifi(boolean hasWifi) {
		this.hasWifi = hasWifi;
	}
	public boolean hasGravity() {
		return hasGravity;
	}
	public void setHasGravity(boolean hasGravity) {
		this.hasGravity = hasGravity;
	}
	public long getLatitude() {
		return latitude;
	}
	/**
	 * Stored as long, so a fractional degree value cannot be kept as it is.
	 */
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}
	public long getLongitude() {
		return longitude;
	}
	/**
	 * Same whole-number rule as latitude.
	 */
	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}
	public boolean isJailbroken() {
		return isJailbroken;
	}
	public void setJailbroken(boolean isJailbroken) {
		this.isJailbroken = isJailbroken;
	}
	public String getExtJson() {
		return extJson;
	}
	/**
	 * Written into toString between quotes, escaped like the other strings.
	 */
	public void setExtJson(String extJson) {
		this.extJson = extJson;
	}
}
