/*
 * Lists MainLogic's shared system notices as title and time rows, reading the list at call time.
 * There is no holder, so views are looked up by id on every bind.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.SystemNotice;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 系统通知列表 适配器，行来自 MainLogic.getIns().getSystemNoticeList()
 */
public class SystemNoticeAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	public SystemNoticeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return MainLogic.getIns().getSystemNoticeList().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getSystemNoticeList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse; a reused row simply has both texts
		// overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.systemnotice_item, null);
		}
		// The position indexes the live shared list, which has to stay the size getCount reported
		// until notifyDataSetChanged is called.
		SystemNotice entity = MainLogic.getIns().getSystemNoticeList().get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(entity.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(entity.getTime());
		return convertView;
	}
}
