/*
 * Shows the check template already held in TodayCheckMode and sends no request itself. One lazily
 * built adapter reads items from the mode on each bind and count; checkChange passes a position to
 * TodayCheckMode.changeCheck and redraws, and saveRemart writes the remark straight into the
 * mode's bean.
 */
package com.code.check.present;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.CheckMtgBean;
import com.code.check.mode.TodayCheckMode;
import com.code.check.view.ITodayCheckView;

public class TodayCheckPresent<T extends RecyclerView.ViewHolder> {

	ITodayCheckView<T> iTodayCheckView;
	RecyclerView.Adapter<T> myadapter;

	public TodayCheckPresent(ITodayCheckView frg) {
		this.iTodayCheckView = frg;
	}

	// 获取当天模板信息
	public void reqChecall(final Context context) {

		// Reads the bean without a null check, so the template must already be loaded into
		// TodayCheckMode, as MainPresent.reqCheckm does.
		iTodayCheckView.showListView(getAdapter(),
				TodayCheckMode.getInstance().getCheckMtgBean().getMrd_remark());

	}

	public RecyclerView.Adapter<T> getAdapter() {
		if (myadapter == null) {

			myadapter = new RecyclerView.Adapter<T>() {

				@Override
				public T onCreateViewHolder(ViewGroup parent,
						int viewType) {
					return iTodayCheckView.onCreateViewHolder(parent,
							viewType);
				}

				@Override
				public void onBindViewHolder(T holder,
						final int position) {

					iTodayCheckView.onBindViewHolder(
							holder,
							position,
							TodayCheckMode.getInstance().getCheckMtgBean()
									.getItems().get(position));
				}

				@Override
				public int getItemCount() {
					return TodayCheckMode.getInstance().getCheckMtgBean()
							.getItems().size();
				}

			};

		}
		return myadapter;
	}

	public void checkChange(int postion) {
		TodayCheckMode.getInstance().changeCheck(postion);
		iTodayCheckView.showListView(getAdapter(),
				TodayCheckMode.getInstance().getCheckMtgBean().getMrd_remark());
	}

	/**
	 * Only updates the in-memory bean; no request is made here.
	 */
	public void saveRemart(String s) {
		TodayCheckMode.getInstance().getCheckMtgBean().setMrd_remark(s);

	}

}
