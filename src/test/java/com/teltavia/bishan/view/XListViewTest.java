/*
 * Drives an XListView over 60 plain text rows with synthetic touch drags and records which
 * listener callbacks fire: a short pull fires none, a long pull fires onRefresh, and dragging up
 * to the end fires onLoadMore.
 */
package com.teltavia.bishan.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.teltavia.bishan.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class XListViewTest {
	/**
	 * Callback names in the order they fire, written by the listener and read by the asserts.
	 */
	private final List<String> calls = new ArrayList<>();

	private void drag(XListView xlv, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		xlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten equal steps; for example, 10 to 60 moves through 15, 20 and so on up to 60, so the
		// list follows the finger as it would in a real drag.
		for (int i = 1; i <= 10; i++) {
			xlv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		xlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
		// Runs whatever the release posted within a second of looper time before the next drag or
		// assert.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void shortPullDoesNothingLongPullRefreshesAndEndOfListLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView xlv = new XListView(activity);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			items.add("第" + i + "行");
		}
		xlv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		activity.setContentView(xlv);
		ShadowLooper.idleMainLooper();
		drag(xlv, 10, 60);
		assertEquals(0, calls.size());
		drag(xlv, 10, 400);
		assertEquals("[refresh]", calls.toString());
		xlv.stopRefresh();
		// Each upward drag of 390 pixels scrolls further down; the loop stops as soon as a second
		// call is recorded, after at most 30 drags.
		for (int i = 0; i < 30 && calls.size() == 1; i++) {
			drag(xlv, 400, 10);
		}
		assertEquals("[refresh, more]", calls.toString());
	}
}
