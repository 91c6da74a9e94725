/*
 * Shows each grade's name from MainLogic's shared grade array and colours the chosen one. A row is
 * inflated only when the list view offers no recycled one.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.GradeInfo;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 年级列表 适配器，行来自 MainLogic.getIns().getGradeInfo()；选中的年级（type 0）显示为红色
 */
public class GradeHeadChooseAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	public GradeHeadChooseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null array counts as empty, so the list shows nothing before grades are loaded.
		// getItem and getView index the array without this check and rely on being asked only for
		// positions below this count.
		return MainLogic.getIns().getGradeInfo() == null ? 0 : MainLogic.getIns().getGradeInfo().length;
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getGradeInfo()[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classheadchoose_item, null);
		}
		GradeInfo grade = MainLogic.getIns().getGradeInfo()[position];
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(grade.getName());
		// Both colours are set on every bind, so a recycled row that showed the chosen grade turns
		// back to black.
		name.setTextColor(name.getResources().getColor(grade.getType() == 0 ? R.color.red : R.color.black));
		return convertView;
	}
}
