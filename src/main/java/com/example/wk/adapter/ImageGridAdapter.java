/*
 * Shows a grid of image file paths owned by the caller. Each cell either loads its file through
 * Picasso or shows the add picture. The third constructor argument is not kept.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 待发送图片网格：每项为图片路径，空字符串为“添加图片”
 */
public class ImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<String> list;

	public ImageGridAdapter(Context context, List<String> list, Object object) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The size comes from the caller's list, so the caller adds or removes paths, including
		// the empty add entry, and then calls notifyDataSetChanged.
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
			convertView = inflater.inflate(R.layout.item_image_grid2, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// An empty path marks the add cell. equals is called on the element, so the list must not
		// contain null.
		if (list.get(position).equals("")) {
			image.setImageResource(R.drawable.addpic);
		} else {
			// Files are decoded to 200 by 200 pixels and centre-cropped, so a large photo is not
			// held at full size in a small cell.
			Picasso.with(context).load(new File(list.get(position))).resize(200, 200).centerCrop()
					.placeholder(R.drawable.icon_loading).into(image);
		}
		return convertView;
	}
}
