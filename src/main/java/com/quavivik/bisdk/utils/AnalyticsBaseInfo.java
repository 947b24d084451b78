package com.quavivik.bisdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.quavivik.bisdk.database.SharedDatabase;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sdk.hujiang.analytics.utils.DeviceIdUtils;

/**
 * Device, app and time facts for the analytics records. Values the app may not read (missing
 * permission) come back empty, or null for the location.
 */
public final class AnalyticsBaseInfo {
	/**
	 * The app's package name identifies it to the analytics server.
	 */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getMCCMNC(Context context) {
		return tel(context).getNetworkOperator();
	}

	public static String getChannelId(Context context) {
		return AnalyticsConfig.getChannel(context);
	}

	public static String getDeviceId(Context context) {
		return DeviceIdUtils.getDeviceUniqueId(context);
	}

	public static String getOriginalDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	public static String getUserId(Context context) {
		return SharedDatabase.instance().getString("user_id", "");
	}

	/**
	 * The active connection's type name ("WIFI", "MOBILE"...), empty when offline.
	 */
	public static String getNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getImsi(Context context) {
		try {
			return tel(context).getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			return tel(context).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getWifiMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getSerialnum() {
		return Build.SERIAL;
	}

	/**
	 * The serial as Build.getSerial gives it where the platform gates it behind a permission.
	 */
	public static String getSerial() {
		try {
			return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
		} catch (SecurityException e) {
			return Build.UNKNOWN;
		}
	}

	public static boolean haveGPS(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	public static boolean haveBT(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
	}

	public static boolean haveWifi(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
	}

	/**
	 * Whether the device has a gyroscope.
	 */
	public static boolean haveGravity(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
	}

	public static boolean isRooted() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static Location getLocation(Context context) {
		try {
			return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	public static boolean checkPermissions(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static TelephonyManager tel(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
