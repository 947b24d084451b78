// Stand-in for the ads SDK's small bulb: an image view showing the default bulb image.
package com.quavivik.ads.module.bulb;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmallBulbView extends ImageView {

	public SmallBulbView(Context context) {
		super(context);
	}

	public SmallBulbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSmallBulbOptions(SmallBulbOptions options) {
		setImageBitmap(options.defaultBulbImage);
	}

	public void init(String adsId, Activity activity) {
	}
}
