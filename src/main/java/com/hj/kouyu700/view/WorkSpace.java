package com.hj.kouyu700.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The main screen's container: the book page with the bottom bar over it. It holds one screen,
 * whose number saveCurrentScreen keeps in the "workspace" preferences.
 */
public class WorkSpace extends RelativeLayout {
	private int currentScreen;
	private OnWorkSpaceChanged listener;

	public interface OnWorkSpaceChanged {
		void onChanged(int currentScreen);
	}

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentScreen = prefs().getInt("currentScreen", 0);
	}

	public void setOnWorkSpaceChangedListener(OnWorkSpaceChanged listener) {
		this.listener = listener;
	}

	public void saveCurrentScreen() {
		prefs().edit().putInt("currentScreen", currentScreen).apply();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("workspace", Context.MODE_PRIVATE);
	}
}
