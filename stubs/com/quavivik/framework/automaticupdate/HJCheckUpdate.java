// Replacement for the framework's update check: asks UPDATE_URL for a VersionInfo and compares it with the installed versionCode.
package com.quavivik.framework.automaticupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HJCheckUpdate {
	/** Where the check asks; runs point it at their own server. */
	public static String UPDATE_URL = "http://update.example/version";

	public interface HJCheckVersionListener {
		void checkVersionListener(boolean isNewest, VersionInfo result);
	}

	private final Context context;
	private final int iconRes;
	private final String appName;

	public HJCheckUpdate(Context context, int iconRes, String appName) {
		this.context = context;
		this.iconRes = iconRes;
		this.appName = appName;
	}

	/** The listener is called on the main thread; when the check fails it is not called. */
	public void checkVersionByInterface(final String appId, final HJCheckVersionListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(UPDATE_URL + (UPDATE_URL.indexOf('?') < 0 ? '?' : '&')
							+ "appid=" + URLEncoder.encode(appId, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					final VersionInfo info;
					try {
						if (conn.getResponseCode() / 100 != 2) {
							throw new IllegalStateException("HTTP " + conn.getResponseCode());
						}
						Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
						info = new Gson().fromJson(reader, VersionInfo.class);
						reader.close();
					} finally {
						conn.disconnect();
					}
					if (info == null) {
						throw new IllegalStateException("empty answer");
					}
					final int installed = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.checkVersionListener(info.getVersionCode() <= installed, info);
						}
					});
				} catch (Exception e) {
					Log.w("HJCheckUpdate", "update check failed: " + e);
				}
			}
		}).start();
	}

	/** Shows the new version; "Download" opens its download address. A forced upgrade cannot be dismissed. */
	public void showUpgrade(final VersionInfo info, boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(iconRes)
				.setTitle(appName + " " + info.getVersionName())
				.setMessage(info.getNotes())
				.setCancelable(!force)
				.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (info.getDownloadUrl() != null) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()))
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					}
				});
		if (!force) {
			builder.setNegativeButton("Later", null);
		}
		builder.show();
	}
}
