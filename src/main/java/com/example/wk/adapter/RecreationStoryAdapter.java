/*
 * Binds a caller-supplied list of story beans to rows that show a title, a summary, an open count
 * and a cover loaded by Picasso. The adapter keeps the caller's list by reference and reads it on
 * every getCount and getView call, so edits to that list appear after notifyDataSetChanged.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.RecreationStoryBean;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The items of one edutainment type: cover, title, summary and how often it was opened. */
public class RecreationStoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public, so callers can read or replace the backing list directly; the constructor stores the
	 * reference it is given.
	 */
	public List<RecreationStoryBean> list;

	public RecreationStoryAdapter(Context context, List<RecreationStoryBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			// Rows are reused without a holder, so each bind looks its views up again by id.
			convertView = inflater.inflate(R.layout.recreation_story_item, null);
		}
		RecreationStoryBean item = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.content)).setText(item.getSummary());
		((TextView) convertView.findViewById(R.id.seeCount)).setText(item.getSeeCount());
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// With no cover URL the loading drawable is loaded directly, so an empty path is never
		// requested and a reused row still gets its old cover replaced.
		if (StringUtil.isStringEmpty(item.getCoverImg())) {
			Picasso.with(context).load(R.drawable.icon_loading).into(image);
		} else {
			Picasso.with(context).load(item.getCoverImg()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(image);
		}
		return convertView;
	}
}
