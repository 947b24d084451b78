package com.hj.kouyu700.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides between flipper children: the left pair moves forward (new view from the right), the
 * right pair moves back.
 */
public class AnimationLoader {
	public static Animation push_left_in;
	public static Animation push_left_out;
	public static Animation push_right_in;
	public static Animation push_right_out;

	public static void load(Context context) {
		int duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
		push_left_in = slide(1f, 0f, duration);
		push_left_out = slide(0f, -1f, duration);
		push_right_in = slide(-1f, 0f, duration);
		push_right_out = slide(0f, 1f, duration);
	}

	private static Animation slide(float fromX, float toX, int duration) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		a.setDuration(duration);
		return a;
	}
}
