/*
 * Fills a grid with one cell per Student, showing the name and a rounded avatar; a null list
 * yields no cells. Avatars are loaded through Picasso at 200x200 with RoundedTransformation(20,
 * 0), from the student's URL when present, otherwise from the default photo drawable.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.bean.Student;
import com.example.wk.util.RoundedTransformation;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassGridAdapter2 extends BaseAdapter {
	private Context context;
	List<Student> imageList;
	private LayoutInflater inflater;

	public ClassGridAdapter2(Context context, List<Student> imageList) {
		this.context = context;
		this.imageList = imageList;

		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return (imageList == null) ? 0 : imageList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.cz_classmate_item2, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.headPhoto);
			// The layout params are read and set back unchanged, so the avatar keeps the size from
			// the layout file.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
			holder.iv.setLayoutParams(params);
			 holder.text = (TextView) convertView.findViewById(R.id.nameTv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Student entity = imageList.get(position);
		holder.text.setText(entity.getName());
		// With a URL, img_photo is shown while loading and on error; without one, the same
		// drawable goes through the same resize and rounding so every cell looks alike.
		if (!StringUtil.isStringEmpty(entity.getGravatar())) {
			Picasso.with(context).load(entity.getGravatar()).resize(200,200).transform(new RoundedTransformation(20, 0)).placeholder(R.drawable.img_photo).error(R.drawable.img_photo).into(holder.iv);
		} else {
			Picasso.with(context).load(R.drawable.img_photo).resize(200,200).transform(new RoundedTransformation(20, 0))		.into(holder.iv);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private RelativeLayout rel;
		private TextView text;
	}
}
