/*
 * Shows each reply's name and content from MainLogic's shared reply list, which is looked up again
 * on every call.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.OAReplyBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 通知回复列表 适配器，行来自 MainLogic.getIns().getOaReplyList()
 */
public class OAReplyAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	public OAReplyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// There is no null check, so the shared reply list must be set before the list view asks
		// for a count.
		return MainLogic.getIns().getOaReplyList().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getOaReplyList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.oareply_item, null);
		}
		// Both texts are set on every bind, so a recycled row never keeps an earlier reply's text.
		// No holder is used, so the views are found each time.
		OAReplyBean entity = MainLogic.getIns().getOaReplyList().get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.content)).setText(entity.getContenet());
		return convertView;
	}
}
