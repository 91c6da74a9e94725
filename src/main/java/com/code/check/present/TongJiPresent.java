/*
 * Requests tag statistics for a date range and an optional grade and class into TongJiMode and
 * shows them through one lazily created adapter. It also builds choice lists from the grades held
 * in LeftMode. Each list starts with a fixed first entry, so a position p above 0 maps to grade or
 * class p - 1, and position 0 yields an empty id.
 */
package com.code.check.present;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.code.check.bean.ClassBean;
import com.code.check.bean.GradBean;
import com.code.check.bean.TongJiBean;
import com.code.check.mode.LeftMode;
import com.code.check.mode.LoginMode;
import com.code.check.mode.TongJiMode;
import com.code.check.view.ITongjiView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;

import java.util.ArrayList;

public class TongJiPresent<T extends RecyclerView.ViewHolder> {
	private String[] gradArray;
	ITongjiView<T> iTongjiView;
	boolean isrun;
	RecyclerView.Adapter<T> myadapter;
	int limit = 50;

	public TongJiPresent(ITongjiView iTongjiView2) {
		this.iTongjiView = iTongjiView2;

	}

	public RecyclerView.Adapter<T> getAdapter() {
		if (myadapter == null)
			myadapter = new RecyclerView.Adapter<T>() {

				@Override
				public T onCreateViewHolder(ViewGroup parent,
						int viewType) {
					return iTongjiView.onCreateViewHolder(parent, viewType);
				}

				@Override
				public void onBindViewHolder(T holder,
						final int position) {
					iTongjiView.onBindViewHolder(holder, position,
							TongJiMode.getInstance().getTongJiBean().getItems()
									.get(position));
				}

				@Override
				public int getItemCount() {
					return TongJiMode.getInstance().getTongJiBean().getItems()
							.size();
				}

			};
		return myadapter;
	}

	public void reqTj(final Context context) {
		if (!isrun) {
			// Set before the request and cleared in onFinish, so repeated reqTj calls are dropped
			// while one is pending.
			isrun = true;
			CheckParams checkParams = new CheckParams(context,
					"com.api.v2.mckrecord.date.tag");
			checkParams.addData("sch_id", LoginMode.getIns().getUserBean()
					.getSch_id());
			checkParams.addData("usr_id", LoginMode.getIns().getUserBean()
					.getUsr_id());
			// Concatenating onto an empty string sends each value as a string, whatever type the
			// view returns.
			checkParams.addData("startdate", "" + iTongjiView.getDateTime());
			checkParams.addData("enddate", "" + iTongjiView.getDateTime2());
			checkParams.addData("cls_id", "" + (iTongjiView.getCls_id()));
			checkParams.addData("gra_id", iTongjiView.getGradId());

			ApiManage.getApiManage().postHttp(context, checkParams,
					new IApiResponse() {

						@Override
						public void onSuccess(int respones, String Msg) {

							TongJiMode.getInstance().paseData(Msg);

							iTongjiView.showListView(null, getAdapter());
						}

						@Override
						public void onStart() {
							iTongjiView.showProgress("");

						}

						@Override
						public void onFinish() {
							iTongjiView.hideProgress();
							isrun = false;

						}

						@Override
						public void onFaild(int respones, String Mgs) {
							// On failure an empty TongJiBean replaces the old data, and the
							// adapter, if it has been created, is told to redraw.
							TongJiMode.getInstance().setTongJiBean(new TongJiBean());
							if (myadapter != null)
								myadapter.notifyDataSetChanged();
						}

					});

		}

	}

	public void clearData() {
		TongJiMode.getInstance().clear();

	}

	public ArrayList<GradBean> getGradArrayList() {
		return LeftMode.getInstance().getItemsgrads();
	}

	/**
	 * One entry per grade plus the fixed first entry: with three grades the array has four
	 * entries, with grade names at indexes 1 to 3.
	 */
	public String[] getGradArray() {
		String[] s = new String[LeftMode.getInstance().getItemsgrads().size() + 1];
		s[0] = "\u7487\u70fd\ufffd\u590b\u5ae8\u9a9e\u5bf8\u9a87";
		int i = 1;
		for (GradBean g : LeftMode.getInstance().getItemsgrads()) {
			s[i] = g.getGra_name();
			i++;
		}

		return s;
	}

	public String[] getClassArray(int position) {
		String[] s;
		// Grade position 0 has no classes of its own, so only the fixed entry is returned.
		if (position == 0) {
			s = new String[] { "\u7487\u70fd\ufffd\u590b\u5ae8\u941d\ue160\u9a87" };

		} else {
			// For grade position 2 the classes of grade index 1 are listed after the fixed entry.
			s = new String[LeftMode.getInstance().getItemsgrads()
					.get(position - 1).getCls_items().size() + 1];
			s[0] = "\u7487\u70fd\ufffd\u590b\u5ae8\u941d\ue160\u9a87";
			int i = 1;
			for (ClassBean g : LeftMode.getInstance().getItemsgrads()
					.get(position - 1).getCls_items()) {
				s[i] = g.getCls_name();
				i++;
			}
		}
		return s;
	}

	public String getSelectGradId(int position) {

		// Position 0 gives an empty id; position 3 gives the id of grade index 2.
		return position == 0 ? "" : (LeftMode.getInstance().getItemsgrads()
				.get(position - 1).getGra_id());
	}

	/**
	 * Either position at 0 gives an empty id; otherwise (2, 1) gives the first class of the second
	 * grade.
	 */
	public Object getClasId(int positiong, int position) {
		return positiong == 0 || position == 0 ? "" : LeftMode.getInstance()
				.getItemsgrads().get(positiong - 1).getCls_items()
				.get(position - 1).getCls_id();

	}

}
