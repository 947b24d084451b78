/*
 * Checks the first start: the application object is MainApplication, the first activity is
 * FirstPage, and its content has the same root class and child count as a fresh inflation of
 * R.layout.first.
 */
package com.hj.kouyu700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void firstStartShowsTheFirstLayout() {
		AppHost host = new AppHost();
		assertTrue(host.app instanceof MainApplication);
		Activity first = host.start();
		assertTrue(first instanceof FirstPage);
		// The first child of android.R.id.content is the root view that setContentView placed.
		View shown = ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		// Inflated without a parent, only to compare its shape with the one shown.
		View expected = LayoutInflater.from(first).inflate(R.layout.first, null);
		assertEquals(expected.getClass(), shown.getClass());
		assertEquals(((ViewGroup) expected).getChildCount(), ((ViewGroup) shown).getChildCount());
	}
}
