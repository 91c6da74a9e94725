/*
 * Wraps a MyScrollView in the pull-to-refresh library's base so it can be pulled vertically at
 * either end, as its position allows.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可上拉加载的 MyScrollView
 */
public class MyPullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyScrollView(context, null);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = getRefreshableView().getChildAt(0);
		// Example: a 2000 px child in an 800 px frame allows a pull from the bottom from scrollY
		// 1200 on; with no child there is no pull from the bottom.
		return child != null && getRefreshableView().getScrollY() >= (child.getHeight() - getHeight());
	}
}
