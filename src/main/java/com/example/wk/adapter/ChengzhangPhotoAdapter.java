/*
 * Feeds a photo grid from a list of ImageEntity held by reference, so images added to that list
 * appear after notifyDataSetChanged. The leading add cell is why the count and the index are both
 * off by one.
 */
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

import java.util.List;

/**
 * The growth book's photo editor grid: cell 0 adds a photo, cells 1..n show imgs[position-1].
 */
public class ChengzhangPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<ImageEntity> imgs;
	private LayoutInflater inflater;

	public ChengzhangPhotoAdapter(Context context, List<ImageEntity> imgs) {
		this.context = context;
		this.imgs = imgs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: three images give four cells, and cell 2 shows imgs[1].
		return imgs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell, so a caller must check for position 0 before using the
		// item.
		return position == 0 ? null : imgs.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chengzhang_addphoto_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		if (position == 0) {
			// Set on every bind because a recycled photo cell may come back as cell 0.
			img.setImageResource(R.drawable.ico_add);
		} else {
			Picasso.with(context).load(imgs.get(position - 1).getImg()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(img);
		}
		return convertView;
	}
}
