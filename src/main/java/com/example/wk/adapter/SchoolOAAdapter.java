/*
 * Lists the names of the schools in MainLogic's shared school list, one per row, reading the list
 * at call time.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 园长所管学校列表 适配器，行来自 MainLogic.getIns().getSchools()
 */
public class SchoolOAAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	public SchoolOAAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return MainLogic.getIns().getSchools().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getSchools().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is no holder, so the name view is looked up by id on every bind, including
			// reused rows.
			convertView = inflater.inflate(R.layout.head_school_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(MainLogic.getIns().getSchools().get(position).getName());
		return convertView;
	}
}
