/*
 * Shows the department name of each of the teacher's groups, reading MainLogic's shared list again
 * on every call.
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
 * 老师所在部门列表 适配器，行来自 MainLogic.getIns().getTeacherGroups()
 */
public class GroupAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	public GroupAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// There is no null check here, so the shared group list must exist before the list view
		// asks for a count.
		return MainLogic.getIns().getTeacherGroups().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getTeacherGroups().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the name view is looked up again on every bind, recycled rows
			// included.
			convertView = inflater.inflate(R.layout.group_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.name))
				.setText(MainLogic.getIns().getTeacherGroups().get(position).getDpm_name());
		return convertView;
	}
}
