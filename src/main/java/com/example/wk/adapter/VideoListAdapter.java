/*
 * Builds rows of the video library from MainLogic.getIns().getVideolist(), read afresh on every
 * call, so the adapter keeps no copy. A row is inflated only when no recycled view is given. Its
 * cover loads from the image URL through Picasso, and four text fields show the name, type, time
 * and uper value.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.VideoBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/** Rows of the video library (MainLogic's video list): cover, name, type, time and description. */
public class VideoListAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;

	public VideoListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getVideolist().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getVideolist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_item, null);
		}
		VideoBean vb = MainLogic.getIns().getVideolist().get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// An empty or missing URL gets the loading icon directly. Otherwise the same icon stands
		// in while loading and on error. Either way, a recycled row never keeps the previous
		// video's cover.
		if (!StringUtil.isStringEmpty(vb.getImgUrl())) {
			Picasso.with(ctx).load(vb.getImgUrl()).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
					.into(img);
		} else {
			img.setImageResource(R.drawable.icon_loading);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(vb.getName());
		((TextView) convertView.findViewById(R.id.type)).setText(vb.getType());
		((TextView) convertView.findViewById(R.id.time)).setText(vb.getTime());
		((TextView) convertView.findViewById(R.id.desc)).setText(vb.getUper());
		return convertView;
	}
}
