package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * The album photo list in three columns. Reaching the end asks the listener for more (once, until
 * the load is reported complete); scrolling back up asks it to show the add bar (onAdd), scrolling
 * down to hide it (onDismiss).
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	public interface OnLoadMoreListener {
		void onLoadMore();

		void onAdd();

		void onDismiss();
	}

	protected boolean loadingMore = false;
	private int lastFirstVisible = 0;

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem < lastFirstVisible) {
					listener.onAdd();
				} else if (firstVisibleItem > lastFirstVisible) {
					listener.onDismiss();
				}
				lastFirstVisible = firstVisibleItem;
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loadingMore) {
					loadingMore = true;
					listener.onLoadMore();
				}
			}
		});
	}
}
