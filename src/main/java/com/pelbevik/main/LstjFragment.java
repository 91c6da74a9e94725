/*
 * Shows a day's records for a chosen date as expandable groups, loading them through LstjPresent
 * with this fragment as its view. The text in t_date is the date state: the previous and next
 * arrows, the date picker and the first load each set it and then call reqDatas with it, and
 * pull-to-refresh re-sends it unchanged. Results arrive in showTjView, which installs them in a
 * new TjAdapter and opens every group. Progress uses a dialog only when the swipe spinner is not
 * already showing, and hideProgress clears both.
 */
package com.pelbevik.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.util.ToastUtil;
import com.code.check.BaseProgressFragment;
import com.code.check.utils.TimeUtils;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.pelbevik.bean.LsTjBean;
import com.pelbevik.present.LstjPresent;
import com.pelbevik.view.ILstjView;

import java.util.ArrayList;

public class LstjFragment extends BaseProgressFragment implements ILstjView {
	/**
	 * Starts empty and is handed out as is by getClsId, as mgradId is by getGradId.
	 */
	String mclassid = "";
	ImageView img_pre;
	ImageView img_next;
	String mgradId = "";
	TextView t_date;
	ExpandableListView expandableListView;
	LstjPresent lspresent;
	SwipeRefreshLayout swipeRefreshLayout;
	boolean isinit;
	/**
	 * Empty adapter installed at creation, so the list has an adapter with zero groups before the
	 * first result arrives.
	 */
	TjAdapter tjAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lstj, container, false);

		img_pre = (ImageView) v.findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no lower bound, so stepping back a day is always accepted.
				t_date.setText(TimeUtils.beforeday(t_date.getText().toString()));
				lspresent.reqDatas(getActivity(), t_date.getText().toString());
			}
		});

		img_next = (ImageView) v.findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next day is computed and tested before t_date changes, so the shown date
				// cannot pass today; if t_date already shows today, the next day is after today,
				// the toast appears and nothing is requested.
				if (TimeUtils.isaftoday(getActivity(),
						TimeUtils.afterday(t_date.getText().toString()))) {
					ToastUtil.showToast(getActivity(), "选择日期不能超过当天！");
				} else {
					t_date.setText(TimeUtils.afterday(t_date.getText()
							.toString()));
					lspresent.reqDatas(getActivity(), t_date.getText()
							.toString());
				}

			}
		});
		v.findViewById(R.id.right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent t = new Intent(getActivity(),
								MouthTjActivity.class);
						// Any type other than 2 makes MouthTjActivity show LsMoutTjFragment.
						t.putExtra("type", 1);
						startActivity(t);
					}
				});
		t_date = (TextView) v.findViewById(R.id.t_date);
		// Starts at today's date from getNoDate, the same value istody compares against.
		t_date.setText(TimeUtils.getNoDate(getActivity()));
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
				R.color.colorPrimary, R.color.colorPrimaryDark);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reloads the date already shown; the spinner keeps turning until
						// hideProgress stops it.
						lspresent.reqDatas(getActivity(), t_date.getText()
								.toString());
					}
				});

		expandableListView = (ExpandableListView) v
				.findViewById(R.id.expandblelist);
		expandableListView.setDivider(null);
		tjAdapter = new TjAdapter();
		expandableListView.setAdapter(tjAdapter);
		t_date = (TextView) v.findViewById(R.id.t_date);
		// The presenter must exist before the first reqDatas call below; the listeners above only
		// reach it after the view is built.
		lspresent = new LstjPresent(LstjFragment.this);
		v.findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		t_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the current text, and its callback applies the same
				// not-after-today rule as the next arrow.
				TimePickerUtil.showDatePicker2(getActivity(), t_date, t_date
						.getText().toString(), new TimePickerUtil.TimePickerCallBack() {

					@Override
					public void callback(String date) {
						if (TimeUtils.isaftoday(getActivity(), date)) {
							ToastUtil.showToast(getActivity(), "选择日期不能超过当天！");
						} else {
							t_date.setText(date);
							lspresent.reqDatas(getActivity(), t_date.getText()
									.toString());
						}
					}
				});
			}
		});

		lspresent.reqDatas(getActivity(), t_date.getText().toString());
		return v;
	}

	@Override
	public void showProgress(String message) {
		// A pull-to-refresh request already shows the swipe spinner, so a dialog is added only for
		// requests started another way.
		if(!swipeRefreshLayout.isRefreshing()){
			showDialog(message);
		}
	}

	@Override
	public void hideProgress() {
		// Both indicators are cleared because either one may have been started by showProgress.
		swipeRefreshLayout.setRefreshing(false);
		missDialog();
	};

	@Override
	public String getClsId() {
		return mclassid;
	}

	@Override
	public String getDate_Time() {
		return t_date.getText().toString();
	}

	@Override
	public String getGradId() {
		return mgradId;
	}

	public boolean istody() {
		// Plain string equality, so it only matches while t_date holds text in the same format
		// getNoDate produces.
		return getDate_Time().equals(TimeUtils.getNoDate(getActivity()));
	}

	TjAdapter adapter;

	@Override
	public void showTjView(ArrayList<LsTjBean> list) {
		// Each result gets a fresh adapter rather than refilling tjAdapter. Setting an adapter
		// leaves the groups collapsed, hence the loop that expands each one.
		adapter = new TjAdapter();
		adapter.setArrayList(list);
		expandableListView.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Two-level adapter: each group is an LsTjBean, and its children are the items in that bean's
	 * getList().
	 */
	public class TjAdapter extends BaseExpandableListAdapter {
		public ArrayList<LsTjBean> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<LsTjBean> arrayList) {
			// Keeps the caller's list reference; group and child counts follow that list from then
			// on.
			this.arrayList = arrayList;
		}

		/**
		 * Starts empty so getGroupCount returns 0 before setArrayList is called.
		 */
		ArrayList<LsTjBean> arrayList = new ArrayList<LsTjBean>();

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ViewHolderChild holder = null;
			// A newly inflated row caches its child views in the tag, and a recycled row reads
			// them back instead of searching again.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.lstj_c_item, null);
				holder = new ViewHolderChild();
				holder.t_name = (TextView) convertView
						.findViewById(R.id.t_name);
				holder.t_time1 = (TextView) convertView
						.findViewById(R.id.t_time1);
				holder.t_time2 = (TextView) convertView
						.findViewById(R.id.t_time2);

				holder.btn_ok = (LinearLayout) convertView
						.findViewById(R.id.btn_ok);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}

			final LsTjBean.Item bean = arrayList.get(groupPosition).getList()
					.get(childPosition);

			holder.t_name.setText(bean.getName());
			holder.t_time1.setText(bean.getTime());
			holder.t_time2.setText(bean.getTime2());
			// Result "1" marks the first time red and "2" marks the second. Every branch sets both
			// colors because a recycled row keeps its old colors: a row last bound with "1" and
			// rebound with "2" gets t_time1 back to black.
			if (bean.getResult().equals("1")) {
				holder.t_time1.setTextColor(Color.RED);
				holder.t_time2.setTextColor(Color.BLACK);
			} else if (bean.getResult().equals("2")) {
				holder.t_time2.setTextColor(Color.RED);
				holder.t_time1.setTextColor(Color.BLACK);
			} else {
				holder.t_time1.setTextColor(Color.BLACK);
				holder.t_time2.setTextColor(Color.BLACK);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Children per group are the size of that group's item list.
			return arrayList.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return arrayList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.lstj_list_item, null);
				holder = new ViewHolderGroup();
				holder.t_title = (TextView) convertView
						.findViewById(R.id.t_title);
				holder.t_count = (TextView) convertView
						.findViewById(R.id.t_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}

			LsTjBean bean = arrayList.get(groupPosition);
			holder.t_title.setText(bean.getTitle());
			// The count is shown with the 人 suffix, a count of people.
			holder.t_count.setText(bean.getCount() + "人");

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderChild {
			TextView t_name;
			TextView t_time1;
			TextView t_time2;
			LinearLayout btn_ok;
		}

		class ViewHolderGroup {
			TextView t_title;
			TextView t_count;
		}

	}
}
