/*
 * Turns pages from a Handler message loop. startAutoScroll queues one message; each handled
 * message advances one page and queues the next after interval ms; stopAutoScroll removes the
 * pending message. The constructor swaps ViewPager's private scroller by reflection so page
 * animations take durationFactor times as long.
 */
package com.example.wk.view.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的 ViewPager：每隔 interval 毫秒翻到下一页，翻页动画时长乘以 durationFactor
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL_WHAT = 0;
	private int interval = 1500;
	private double durationFactor = 1.0;

	/**
	 * A Handler built with no looper binds to the thread that constructs the view.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT && getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps from the last page to the first: with 5 pages, page 4 goes to (4 + 1) % 5
				// = 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			// Requeued even with no adapter or a single page, so paging starts once more pages
			// appear.
			sendEmptyMessageDelayed(SCROLL_WHAT, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// If either field is missing, the stack trace is printed and the default scroller
			// stays, leaving durationFactor without effect.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Example: a 600 ms animation with factor 2.0 runs for 1200 ms.
					super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double durationFactor) {
		this.durationFactor = durationFactor;
	}

	public void startAutoScroll() {
		// Removing the pending message first keeps a second start from running two loops.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	public void stopAutoScroll() {
		handler.removeMessages(SCROLL_WHAT);
	}
}
