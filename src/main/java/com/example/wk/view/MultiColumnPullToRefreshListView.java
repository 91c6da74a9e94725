package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The multi-column photo list of the album screens; the screen reports when a load is done.
 */
public class MultiColumnPullToRefreshListView extends MultiColumnListView {

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}
}
