// Stand-in for the ads SDK's bind-install guide view: a "Continue" button.
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BindInstallView extends LinearLayout {

	public interface OnContinueClickListener {
		void onContinueCallback();
	}

	private OnContinueClickListener listener;

	public BindInstallView(Context context) {
		this(context, null);
	}

	public BindInstallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		Button button = new Button(context);
		button.setText("Continue");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContinueCallback();
				}
			}
		});
		addView(button);
	}

	public void setAdsId(String adsId) {
	}

	public void setOnContinueClickListener(OnContinueClickListener l) {
		listener = l;
	}
}
