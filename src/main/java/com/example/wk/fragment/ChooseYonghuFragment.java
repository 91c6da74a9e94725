/*
 * Shows a list of YonghuBean rows and reports the tapped row to a CallBack. The adapter reads the
 * outer list field on every getCount and getView call. The click listener reads callBack at the
 * moment of the tap, so setCallBack still works after the view is built. If setList is called
 * after display, the ListView is not told, so it goes on showing the old rows until it next
 * redraws.
 */
package com.example.wk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.bean.YonghuBean;
import com.example.wkevolve.act.R;

import java.util.ArrayList;

/**
 * The accounts of a mobile number (forgot password): each row shows the account and its school; a
 * tap hands the chosen one to the callback.
 */
public class ChooseYonghuFragment extends Fragment {

	/**
	 * Starts empty, so the list shows no rows if setList is never called. setList keeps the
	 * caller's list object itself, not a copy.
	 */
	private ArrayList<YonghuBean> list = new ArrayList<YonghuBean>();
	private CallBack callBack;

	public interface CallBack {
		void getSelect(YonghuBean h);
	}

	public void setList(ArrayList<YonghuBean> list) {
		this.list = list;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chooseyonghulist, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		// The adapter uses the inflater that was given to onCreateView to build its row views.
		listView.setAdapter(new YonghuAdapter(inflater));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap with no callback set does nothing. The position indexes the same list the
				// adapter draws from, so the reported bean is the one on the tapped row.
				if (callBack != null) {
					callBack.getSelect(list.get(position));
				}
			}
		});
		return view;
	}

	class YonghuAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		YonghuAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index also serves as the row's id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and forget_item is inflated only for new rows. Both
			// TextViews are rewritten on every call, so a reused row never shows an earlier
			// account.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.forget_item, parent, false);
			}
			// A null mobile or school name appears as the text "null" after its label, because
			// Java string concatenation prints null that way.
			YonghuBean entity = list.get(position);
			((TextView) convertView.findViewById(R.id.tvUid)).setText("账号  " + entity.getMobile());
			((TextView) convertView.findViewById(R.id.tvSchool)).setText("学校  " + entity.getSchoolName());
			return convertView;
		}
	}
}
