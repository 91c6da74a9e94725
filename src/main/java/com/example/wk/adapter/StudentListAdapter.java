/*
 * Shows MainLogic's shared student array as rows with a round avatar and a name, reading the array
 * at call time.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.Student;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.CircleTransform;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/** The class's students (MainLogic's student array): round avatar and name. */
public class StudentListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public StudentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array yields zero rows, so getItem and getView are only called while the array
		// exists.
		return MainLogic.getIns().getStudent() == null ? 0 : MainLogic.getIns().getStudent().length;
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getStudent()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.studentlist_item, null);
		}
		Student student = MainLogic.getIns().getStudent()[position];
		((TextView) convertView.findViewById(R.id.name)).setText(student.getName());
		ImageView headImg = (ImageView) convertView.findViewById(R.id.headImg);
		// With no avatar URL the loading drawable is loaded with the same circle transform, so
		// every row keeps a round image and a reused row loses its old avatar.
		if (StringUtil.isStringEmpty(student.getGravatar())) {
			Picasso.with(context).load(R.drawable.icon_loading).transform(new CircleTransform()).into(headImg);
		} else {
			Picasso.with(context).load(student.getGravatar()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).transform(new CircleTransform()).into(headImg);
		}
		return convertView;
	}
}
