/*
 * setOnPageChangeListener adapts the listener to the support library's listener and adds it, so
 * each call adds another listener instead of replacing the last one. The adapter remembers the
 * last selected page, starting from the current item at the time of the call.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture viewers' pager: the support library's ViewPager, whose page listener is also told
 * the page that was left (onPageSelected(position, prePosition)).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position, int prePosition);

		void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			private int prePosition = getCurrentItem();

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// Example: starting on page 0, selecting 2 reports (2, 0), then selecting 1
				// reports (1, 2).
				int left = prePosition;
				prePosition = position;
				listener.onPageSelected(position, left);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
