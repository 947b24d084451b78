// Stand-in for the ads SDK's small-bulb options.
package com.quavivik.ads.module.bulb;

import android.graphics.Bitmap;

import com.quavivik.js.JSEvent;

public class SmallBulbOptions {
	public boolean enableRedPoint;
	public boolean supportShare;
	public boolean isActionBarShown;
	public boolean isPassBack;
	public Bitmap defaultBulbImage;
	public JSEvent jsEvent;
}
