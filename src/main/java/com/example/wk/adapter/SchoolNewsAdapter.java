/*
 * Shows the news items in MainLogic's shared list as rows with a title, a time and content. Each
 * inflated row keeps its three text views in a holder stored as its tag. No copy of the list is
 * made, so every call reads the current shared data.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.SchoolNewsBean;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/**
 * 园所新闻（公告）列表适配
 */
public class SchoolNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	public SchoolNewsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getSnb().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getSnb().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// On first use a row is inflated and its views are cached in the tag; later reuse reads
		// them back and skips findViewById.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.schoolnews_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// The position indexes the live shared list, so it has to match the size that getCount
		// last reported.
		SchoolNewsBean entity = MainLogic.getIns().getSnb().get(position);
		holder.title.setText(entity.getTitle());
		holder.time.setText(entity.getTime());
		holder.content.setText(entity.getContent());
		return convertView;
	}

	class ItemHolder {
		public TextView title;
		public TextView time;
		public TextView content;
	}
}
