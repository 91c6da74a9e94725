/*
 * Shows the editable list held in YongyaoMode with one extra footer row after the items, and lets
 * the view add, update and delete entries in the mode. The adapter reads the mode on every call,
 * and none of the edit methods notify it themselves. Item rows report type 1 and the footer row
 * type 2.
 */
package com.code.check.present;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.YongyaoBean;
import com.code.check.mode.YongyaoMode;
import com.code.check.view.IYongyaoView;

public class YongyaoPresent<T extends RecyclerView.ViewHolder> {

	IYongyaoView<T> iYongyaoView;
	public static final int TYPE_NOMAL = 1;// 作为展示条目时一般条目
	public static final int TYPE_FOOT = 2; // 作为添加条目时的底部条目

	RecyclerView.Adapter<T> myadapter;

	public YongyaoPresent(IYongyaoView iYongyaoView2) {
		iYongyaoView = iYongyaoView2;

	}

	// 增加空白条目
	public void addEmptytem() {
		YongyaoMode.getInstance().addEmptyItem();

	}

	public void notyfyItem(int posi, String rme_id, String ref_name,
			String ref_detail) {
		YongyaoMode.getInstance().updateItem(posi, rme_id, ref_name, ref_detail);

	}

	public void deleteItem(int postion) {
		YongyaoMode.getInstance().removeItem(postion);

	}

	public void reqData(FragmentActivity yongyaoActivity2) {
		LinearLayoutManager m = new LinearLayoutManager(yongyaoActivity2);

		// A new LinearLayoutManager is made on each call while the same adapter is reused.
		iYongyaoView.showListView(m, getAdapter());

	}

	public RecyclerView.Adapter<T> getAdapter() {
		if (myadapter == null)
			myadapter = new RecyclerView.Adapter<T>() {

				@Override
				public T onCreateViewHolder(ViewGroup parent,
						int position) {

					return iYongyaoView.onCreateViewHolder(parent, position);
				}

				@Override
				public int getItemViewType(int position) {
					// The footer sits at index size, one past the last item: with 3 items,
					// positions 0 to 2 are type 1 and position 3 is type 2.
					if (position == YongyaoMode.getInstance().getYongyaoBean()
							.getItems().size()) {
						return YongyaoPresent.TYPE_FOOT;
					} else {
						return YongyaoPresent.TYPE_NOMAL;
					}

				}

				@Override
				@SuppressWarnings("unchecked")
				public void onBindViewHolder(T holder,
						final int position) {
					// The footer position has no item, so null is passed to the view for it along
					// with its type.
					final YongyaoBean.Item item2 = position < YongyaoMode.getInstance()
							.getYongyaoBean().getItems().size() ? YongyaoMode
							.getInstance().getYongyaoBean().getItems()
							.get(position) : null;
					iYongyaoView.onBindViewHolder(holder, position, item2,
							getItemViewType(position));

				}

				@Override
				public int getItemCount() {
					// One more than the item count for the footer, so an empty list still shows a
					// single row.
					return YongyaoMode.getInstance().getYongyaoBean().getItems()
							.size() + 1;
				}

			};

		return myadapter;
	}

}
