package com.brasazo.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.code.check.view.IBaseView;

/**
 * Calls onLoadMore when a list scrolled downwards shows its last row.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	/** The host of the summary screen, which stacks the detail list over the summary. */
	public interface IHuizongActivityView extends IBaseView {
		void showDetail();

		void ondes();
	}

	private LinearLayoutManager linearLayoutManager;

	public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
		this.linearLayoutManager = linearLayoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (dy > 0 && linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1) {
			onLoadMore();
		}
	}

	public abstract void onLoadMore();
}
