/*
 * Fills a ListView with teachers. Every method reads the same shared list through
 * MainLogic.getIns().getTeacher(), so the adapter keeps no copy and shows whatever that list holds
 * when the view asks. getView inflates a row only when no recycled one is given, then writes the
 * name, the course and a rounded photo into it.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.Teacher;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.RoundedTransformation;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * 园长查看的老师列表 适配器，行来自 MainLogic.getIns().getTeacher()
 */
public class TeacherListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;

	public TeacherListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return MainLogic.getIns().getTeacher().size();
	}

	public Object getItem(int position) {
		return MainLogic.getIns().getTeacher().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacherforheadlist_item, null);
		}
		Teacher teacher = MainLogic.getIns().getTeacher().get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(teacher.getName());
		((TextView) convertView.findViewById(R.id.course)).setText(teacher.getCourse());
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// Both branches set the image. A recycled row still holds the last teacher's photo, and
		// the placeholder replaces it when this teacher has no avatar URL.
		if (!StringUtil.isStringEmpty(teacher.getGravater())) {
			Picasso.with(context).load(teacher.getGravater()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).resize(200, 200).transform(new RoundedTransformation(20, 0))
					.into(image);
		} else {
			image.setImageResource(R.drawable.icon_loading);
		}
		return convertView;
	}
}
