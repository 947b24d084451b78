/*
 * Holds app-wide constants and a few mutable statics: service URLs, layout ratios, screen size,
 * per-book tables, the download folder and login flags. Fields without final are set at run time
 * and shared by every class that reads them.
 */
package com.hj.kouyu700.utils;

import android.os.Environment;

public class ConstantData {

	public static final String SOURCE = "a_en_kouyu700";
	public static final String STATISTIC_URL = "http://app.vendor.example/app/api/client_Utility.ashx?";
	public static final String APPTYPE = "47";
	public static final String MOREAPP_URL = "http://app.vendor.example/app/api/mobile_BuloUtility.ashx?";

	public static float HRATE;//书的高度系数
	public static float WRATE;//作事的宽度系数
	public final static float BOOKHRATE = 0.34375f;//书的高度系数
	public final static float BOOKWRATE = 0.28125f;//书的左侧系数

	public static int width;// 屏幕宽度
	public static int height;// 屏幕高度

	/**
	 * These four arrays are parallel: one index picks one book's size label, title, .hj file and
	 * .json file, so they must keep the same length and order.
	 */
	public final static String[] packageSize = new String[] { "(13M)", "(8.1M)", "(25M)", "(7.1M)" };
	public final static String[] bookName = new String[] { "初级口语", "名言佳句", "生活口语", "商务口语" };
	public final static String[] hj = new String[] { "/basic.hj", "/quotation.hj", "/life.hj", "/business.hj" };
	public final static String[] json = new String[] { "basic.json", "quotation.json", "life.json", "business.json" };

	// 用于下载
	public static String DOWNLOAD_URL = "http://files.vendor.example/resource/kouyu700/android";
	/**
	 * Computed once when the class loads; UnZip extracts downloads into this folder.
	 */
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/HJApp/HJkouyu700";

	//第三方账号先关
	public static boolean hasLogin;
	public final static String VERIFY_ACCOUNT_URL = "http://m.vendor.example/api/UserHandler.ashx?action=user.id";
	public static String password = "@www.vendor.example";//密码前缀

	public static boolean ifLog = false;
	
	/**
	 * Built at class load from SOURCE, so it always carries this app's source name.
	 */
	public static String CHECK_URL = "http://app.vendor.example/app/api/mobile_Update.ashx?action=update&appname=" + SOURCE;
}
