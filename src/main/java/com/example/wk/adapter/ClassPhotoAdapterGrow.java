/*
 * Lists the albums in MainLogic's shared album list for a photo pick, reading that list afresh on
 * every call, so a change to it shows after notifyDataSetChanged. Each row reuses convertView and
 * loads the album cover with Picasso.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.AlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

/**
 * The class albums offered to the growth book's photo pick (MainLogic's album list): cover, name
 * and uploader. type is the album kind of SchoolPhotoAdapter; the growth book only passes CLASS (2).
 */
public class ClassPhotoAdapterGrow extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	public ClassPhotoAdapterGrow(Context context, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The adapter keeps no copy of its own, so the count and rows follow whatever MainLogic's
		// list holds at call time.
		return MainLogic.getIns().getPhotoAlbumList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getPhotoAlbumList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classphoto_list_item, null);
		}
		AlbumBean entity = MainLogic.getIns().getPhotoAlbumList().get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.count)).setText(entity.getUper());
		// The shared row layout carries a delete button; hiding it on every bind keeps recycled
		// rows without it too.
		convertView.findViewById(R.id.deleteBtn).setVisibility(View.GONE);
		ImageView image = (ImageView) convertView.findViewById(R.id.img);
		// The first photo is the cover; with no photos array or a null first entry, the loading
		// icon is shown instead.
		if (entity.getPhotos() != null && entity.getPhotos()[0] != null) {
			Picasso.with(context).load(entity.getPhotos()[0]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(image);
		} else {
			Picasso.with(context).load(R.drawable.icon_loading).into(image);
		}
		return convertView;
	}
}
