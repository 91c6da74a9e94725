package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wk.bean.ImageEntity;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one day in the favourite photos list. The row's grid keeps this adapter while the
 * row is reused, so addList puts the given day's photos in place of the previous ones.
 */
public class PhotoCollentionGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageEntity> list = new ArrayList<ImageEntity>();

	public PhotoCollentionGridAdapter(Context context) {
		this.context = context;
	}

	public void addList(List<ImageEntity> photos) {
		list.clear();
		list.addAll(photos);
		notifyDataSetChanged();
	}

	public List<ImageEntity> getList() {
		return list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.classphoto_col_grid_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img);
		Picasso.with(context).load(list.get(position).getImg()).placeholder(R.drawable.icon_loading).into(image);
		return convertView;
	}
}
