package com.quavivik.ui.notification;

public final class R {
	public static final class drawable{
		public static final int notification_download_icon = 2130837949;
		public static final int noti_download_anim0 = 2130837942;
		public static final int noti_download_anim1 = 2130837943;
		public static final int noti_download_anim2 = 2130837944;
		public static final int noti_download_anim3 = 2130837945;
		public static final int noti_download_anim4 = 2130837946;
		public static final int noti_download_anim5 = 2130837947;
	}

	public static final class layout {
		public static final int notification_ticker_layout = 2130968688;
	}
	
	public static final class string {
		public static final int app_name = 2131165327;
	}
}
