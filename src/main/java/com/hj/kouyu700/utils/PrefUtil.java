/*
 * Reads and writes a few app settings in one private preferences file named "key": an init flag,
 * an ad date string, an ad id and a version code. The SharedPreferences object is cached in a
 * static on first use, so every later call reuses it whatever context it is given. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package com.hj.kouyu700.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hj.kouyu700.R;

public class PrefUtil {
    private static final String key = "key";
    private static SharedPreferences spf;

    private static void getSpf(Context context) {
        if (spf == null) {
            spf = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        }
    }

    public static void saveInitFlag(boolean falg, Context context) {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("isInit", falg);
        editor.apply();
    }

    public static boolean getInitFlag(Context context) {
        getSpf(context);
        // Defaults to true when nothing has been saved yet.
        return spf.getBoolean("isInit", true);
    }

    /**
     * 保存广告日期
     *
     * @param date
     * @param context
     */
    public static void putAdDate(String date, Context context) {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("ad_date", date);
        editor.apply();
    }

    public static String getAdDate(Context context) {
        getSpf(context);
        return spf.getString("ad_date", "20000101");
    }

    /**
     * 保存广告id
     *
     * @param id
     * @param context
     */
    public static void putAdCurrentId(int id, Context context) {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("ad_currentid", id);
        editor.apply();
    }

    public static int getAdCurrentId(Context context) {
        getSpf(context);
        // With nothing saved, the default is a drawable resource id, so the result can always be
        // used as an image resource.
        return spf.getInt("ad_currentid", R.drawable.ad_zbmg_bg);
    }

    /**
     * 版本号
     *
     * @param code
     * @param context
     */
    public static void putVercode(int code, Context context) {
        getSpf(context);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("Vercode", code);
        editor.apply();
    }

    public static int getVercode(Context context) {
        getSpf(context);
        // Defaults to 1 when no version code has been saved.
        return spf.getInt("Vercode", 1);
    }
}
