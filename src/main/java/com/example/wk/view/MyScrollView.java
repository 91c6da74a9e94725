/*
 * Shows the floating view while the scroll offset has passed the bottom of the top view, and hides
 * it otherwise. Until listenerFlowViewScrollState supplies both views, scrolling changes nothing.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动视图：滚过顶部视图后显示悬浮的菜单栏，滚回时隐藏
 */
public class MyScrollView extends ScrollView {

	private View topView;
	private View flowView;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void listenerFlowViewScrollState(View topView, View flowView) {
		this.topView = topView;
		this.flowView = flowView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (topView != null && flowView != null) {
			// GONE rather than INVISIBLE, so the hidden bar takes up no space.
			flowView.setVisibility(t >= topView.getBottom() ? View.VISIBLE : View.GONE);
		}
	}
}
