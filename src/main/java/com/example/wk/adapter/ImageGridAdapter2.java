/*
 * Shows picked file paths as square cells of the size given at construction, followed by one
 * trailing cell drawn with the add picture. The tag argument is not stored. The caller's list is
 * kept as given, so its changes show after notifyDataSetChanged.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The upload screen's short grid of picked pictures (file paths): at most 8 of them, then one cell
 * that adds more, or opens the full grid once there are 8 or more.
 */
public class ImageGridAdapter2 extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int size;

	public ImageGridAdapter2(Context context, List<String> list, Object tag, int size) {
		this.context = context;
		this.list = list;
		this.size = size;
	}

	@Override
	public int getCount() {
		// The grid holds at most eight pictures plus the trailing cell: 3 paths give 4 cells, 12
		// paths give 9, and an empty list gives only the add cell.
		return Math.min(list.size(), 8) + 1;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end of the list gives null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid2, parent, false);
			// Fixing the layout params to size by size makes every cell square, whatever the
			// inflated layout declares.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// A file is shown only within the first eight positions and only for a non-empty path.
		// Every other cell gets the add picture, loaded through Picasso so that it replaces a
		// recycled cell's image.
		if (position < Math.min(list.size(), 8) && !list.get(position).equals("")) {
			Picasso.with(context).load(new File(list.get(position))).resize(size, size).centerCrop().into(image);
		} else {
			Picasso.with(context).load(R.drawable.addpic2).into(image);
		}
		return convertView;
	}
}
