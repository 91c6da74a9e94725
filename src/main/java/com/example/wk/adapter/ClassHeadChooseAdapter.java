/*
 * Lists the ClassInfo entries given by setClassinfo as rows showing each class name. The list
 * starts empty so the adapter can be attached before data arrives. setClassinfo keeps the
 * reference and does not notify, so the caller has to call notifyDataSetChanged.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.ClassInfo;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中年级的班级列表 适配器
 */
public class ClassHeadChooseAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<ClassInfo> classinfo = new ArrayList<ClassInfo>();

	public ClassHeadChooseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setClassinfo(List<ClassInfo> classinfo) {
		this.classinfo = classinfo;
	}

	public int getCount() {
		return classinfo.size();
	}

	public Object getItem(int position) {
		return classinfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row only gets its text replaced.
			convertView = inflater.inflate(R.layout.classheadchoose_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(classinfo.get(position).getClassName());
		return convertView;
	}
}
