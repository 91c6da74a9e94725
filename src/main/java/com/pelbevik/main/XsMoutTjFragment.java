/*
 * Shows a month's attendance per class in a RecyclerView, loaded through XsMouthtjPresent with
 * this fragment as its view. The month text in t_date is the request key: the arrows step it by a
 * month, the month picker sets it, and pull-to-refresh and the first load re-send it, each through
 * reqHistory. The fragment also builds and fills the rows: onCreateViewHolder inflates an
 * XSTJViewHolder and onBindViewHolder fills it from an XsmouthtjBean.Item. The ready adapter
 * arrives through showListView. The dialog and the swipe spinner are coordinated as in the daily
 * view.
 */
package com.pelbevik.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.util.ToastUtil;
import com.code.check.BaseProgressFragment;
import com.code.check.present.MainPresent;
import com.code.check.utils.TimeUtils;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.XsmouthtjBean;
import com.pelbevik.present.XsMouthtjPresent;
import com.pelbevik.view.IxsMouthtjView;

public class XsMoutTjFragment extends BaseProgressFragment implements
		IxsMouthtjView<XsMoutTjFragment.XSTJViewHolder> {
	TextView t_date;
	ImageView img_next;
	ImageView img_pre;

	/**
	 * The type parameter ties the presenter to this fragment's row holder, matching the
	 * IxsMouthtjView type argument.
	 */
	XsMouthtjPresent<XSTJViewHolder> historyPresent;
	LinearLayoutManager linearLayoutManager;
	MainPresent mainPresent;

	RecyclerView recycle_list;
	SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_xsmouthtj, container, false);
		img_pre = (ImageView) v.findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping back a month has no lower bound.
				t_date.setText(TimeUtils.beforeMouth(t_date.getText()
						.toString()));
				historyPresent.reqHistory(getActivity(), t_date.getText()
						.toString());
			}
		});
		img_next = (ImageView) v.findViewById(R.id.img_next);

		img_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The following month is tested before t_date changes, and the toast says the
				// choice cannot pass the current month.
				if (TimeUtils.isaftoday(getActivity(),
						TimeUtils.afterMouth(t_date.getText().toString()))) {
					ToastUtil.showToast(getActivity(), "选择日期不能超过当月！");
				} else {
					t_date.setText(TimeUtils.afterMouth(t_date.getText()
							.toString()));
					historyPresent.reqHistory(getActivity(), t_date.getText()
							.toString());
				}
			}
		});
		t_date = (TextView) v.findViewById(R.id.t_date);
		// Starts at the current month from getNowMouth.
		t_date.setText(TimeUtils.getNowMouth(getActivity()));
		v.findViewById(R.id.img_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);
		// LinearLayoutManager with no extra arguments lays the rows out in a vertical list.
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recycle_list.setLayoutManager(linearLayoutManager);

		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
				R.color.colorPrimary, R.color.colorPrimaryDark);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Re-requests the month already shown; the spinner stops in hideProgress.
						historyPresent.reqHistory(getActivity(), t_date
								.getText().toString());
					}
				});

		// Created before the first reqHistory call below; the listeners above only reach it once
		// they fire.
		historyPresent = new XsMouthtjPresent<XSTJViewHolder>(
				XsMoutTjFragment.this);

		t_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerUtil.showMonthPicker(getActivity(), null, t_date
						.getText().toString(), new TimePickerUtil.TimePickerCallBack() {

					@Override
					public void callback(String date) {
						// Only months that pass this check are written to t_date, and only then is
						// a request sent.
						if (TimeUtils.isaftoday(getActivity(), date)) {
							ToastUtil.showToast(getActivity(), "选择日期不能超过当月！");
						} else {
							t_date.setText(date);
							historyPresent.reqHistory(getActivity(), t_date
									.getText().toString());
						}
					}
				});
			}
		});

		historyPresent.reqHistory(getActivity(), t_date.getText().toString());
		return v;
	}

	/**
	 * Caches the row background and five text views, so binding does no view lookups.
	 */
	class XSTJViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout itmebg;
		TextView t_0;
		TextView t_show1;
		TextView t_show2;
		TextView t_show3;
		TextView t_show4;

		public XSTJViewHolder(View view) {
			super(view);
			itmebg = (RelativeLayout) view.findViewById(R.id.itmebg);
			t_0 = (TextView) view.findViewById(R.id.t_0);

			t_show1 = (TextView) view.findViewById(R.id.t_1);

			t_show2 = (TextView) view.findViewById(R.id.t_2);
			t_show3 = (TextView) view.findViewById(R.id.t_3);
			t_show4 = (TextView) view.findViewById(R.id.t_4);

		}
	}

	@Override
	public void showProgress(String message) {
		// When pull-to-refresh started the request, its spinner already shows progress, so no
		// dialog is added.
		if (!swipeRefreshLayout.isRefreshing()) {
			showDialog(message);
		}
	}

	@Override
	public void hideProgress() {
		// Clears both, since either may have been shown.
		missDialog();
		swipeRefreshLayout.setRefreshing(false);
	};

	@Override
	public XSTJViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching gives the row correct layout params, and
		// the RecyclerView adds the row itself.
		return new XsMoutTjFragment.XSTJViewHolder(LayoutInflater
				.from(getActivity()).inflate(R.layout.xsmouthtj_list_item,
						parent, false));
	}

	@Override
	public void onBindViewHolder(XSTJViewHolder holder, int position,
			final XsmouthtjBean.Item bean) {
		holder.t_0.setText(bean.getCls_name());
		// Labels read attendance rate with a percent sign, sick leave, personal leave and absent,
		// each followed by the bean's value.
		holder.t_show1.setText("考勤率" + bean.getGo_school_rate() + "%");
		holder.t_show2.setText("病假" + bean.getSick_leave());
		holder.t_show3.setText("事假" + bean.getWork_leave());
		holder.t_show4.setText("未到" + bean.getGono_school());

		holder.itmebg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void showListView(RecyclerView.Adapter<XSTJViewHolder> myadapter) {
		// Replaces any previous adapter, so each result redraws the whole list.
		recycle_list.setAdapter(myadapter);
	}

	@Override
	public void getDetail(boolean nomal, String uid, String date,
			String name) {

	}

}
