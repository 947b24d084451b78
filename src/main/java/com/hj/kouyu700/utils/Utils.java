package com.hj.kouyu700.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hj.kouyu700.R;

public class Utils {

	/**
	 * Opens a mail app with a feedback message whose subject names the app.
	 */
	public static void goFeedbackPage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " 意见反馈");
		activity.startActivity(intent);
	}
}
