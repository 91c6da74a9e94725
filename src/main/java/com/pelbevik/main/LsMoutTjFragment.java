/*
 * Shows a month of per-person rows, each with a user name, a late record and an early record, with
 * month stepping, a month picker and pull-to-refresh. Every month change and every refresh calls
 * LsMouthtjPresent.reqHistory with the text in t_date, so that label is the shared state. Through
 * IlsMouthtjView the fragment shows and hides progress, creates and binds the row holders, and
 * receives the finished adapter in showListView.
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
import com.pelbevik.bean.LsmouthtjBean;
import com.pelbevik.present.LsMouthtjPresent;
import com.pelbevik.view.IlsMouthtjView;

public class LsMoutTjFragment extends BaseProgressFragment implements
		IlsMouthtjView<LsMoutTjFragment.XSTJViewHolder> {
	TextView t_date;
	ImageView img_pre, img_next;
	LsMouthtjPresent<XSTJViewHolder> historyPresent;
	RecyclerView recycle_list;
	LinearLayoutManager linearLayoutManager;
	MainPresent mainPresent;
	SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lsmouthtj, container, false);
		img_pre = (ImageView) v.findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one month with no lower bound, then reloads.
				t_date.setText(TimeUtils.beforeMouth(t_date.getText().toString()));
				historyPresent.reqHistory(getActivity(), t_date.getText()
						.toString());
			}
		});
		img_next = (ImageView) v.findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tests the following month before changing the label. When TimeUtils.isaftoday
				// rejects it, a toast appears and nothing reloads, which makes the current month
				// the latest reachable.
				if (TimeUtils.isaftoday(getActivity(), TimeUtils.afterMouth(t_date.getText()
						.toString()))) {
					ToastUtil.showToast(getActivity(), "选择日期不能超过当月！");
				} else {
					t_date.setText(TimeUtils.afterMouth(t_date.getText().toString()));
					historyPresent.reqHistory(getActivity(), t_date.getText()
							.toString());
				}
			}
		});
		t_date = (TextView) v.findViewById(R.id.t_date);
		// Starts on the current month as TimeUtils formats it; t_date must be set before the
		// initial reqHistory call below.
		t_date.setText(TimeUtils.getNowMouth(getActivity()));

		v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the hosting activity, not just this fragment.
				getActivity().finish();
			}
		});

		recycle_list = (RecyclerView) v.findViewById(R.id.recycle_list);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recycle_list.setLayoutManager(linearLayoutManager);

		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
		swipeRefreshLayout
				.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
				R.color.colorPrimary, R.color.colorPrimaryDark);
		// A pull refresh reloads the month shown; because the spinner is already running,
		// showProgress skips the dialog.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				historyPresent.reqHistory(getActivity(), t_date.getText().toString());
			}
		});

		// The presenter is built after the listeners that use it are registered, which works
		// because they only reach it on user action; the initial request below needs it to exist
		// already.
		historyPresent = new LsMouthtjPresent<>(this);
		t_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerUtil.showMonthPicker(getActivity(), t_date,
						t_date.getText().toString(), new TimePickerUtil.TimePickerCallBack() {
							@Override
							public void callback(String date) {
								// A picked month gets the same future check as the next arrow.
								if (TimeUtils.isaftoday(getActivity(), date)) {
									ToastUtil.showToast(getActivity(),
											"选择日期不能超过当月！");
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

	@Override
	public void showProgress(String message) {
		// Shows a dialog only when the load did not start from a pull gesture, so there is never a
		// second progress indicator.
		if (!swipeRefreshLayout.isRefreshing()) {
			showDialog(message);
		}
	}

	@Override
	public void hideProgress() {
		// Clears both the dialog and the refresh spinner, whichever one this load used.
		missDialog();
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Holds the row background and four text fields; onBindViewHolder fills the first three.
	 */
	class XSTJViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout itmebg;
		TextView t_show1, t_show2, t_show3, t_show4;

		public XSTJViewHolder(View view) {
			super(view);
			itmebg = (RelativeLayout) view.findViewById(R.id.itmebg);
			t_show1 = (TextView) view.findViewById(R.id.t_1);
			t_show2 = (TextView) view.findViewById(R.id.t_2);
			t_show3 = (TextView) view.findViewById(R.id.t_3);
			t_show4 = (TextView) view.findViewById(R.id.t_4);
		}
	}

	@Override
	public XSTJViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new XSTJViewHolder(LayoutInflater.from(getActivity())
				.inflate(R.layout.lsmouthtj_list_item, parent, false));
	}

	/**
	 * Binds one bean item by writing its user name, late record and early record as plain strings.
	 */
	@Override
	public void onBindViewHolder(XSTJViewHolder holder, int position,
			LsmouthtjBean.Item bean) {
		holder.t_show1.setText(bean.getUsr_name());
		holder.t_show2.setText(bean.getLate_record());
		holder.t_show3.setText(bean.getEarly_record());
		holder.itmebg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void showListView(RecyclerView.Adapter<XSTJViewHolder> myadapter) {
		recycle_list.setAdapter(myadapter);
	}

	@Override
	public void getDetail(boolean nomal, String uid, String date, String name) {
	}
}
