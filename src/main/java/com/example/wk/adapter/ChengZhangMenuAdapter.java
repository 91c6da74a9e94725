/*
 * Turns the list of ChengzhangMenuBean2 given to the constructor into rows showing each entry's
 * getTv text. The list is held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.ChengzhangMenuBean2;
import com.example.wkevolve.act.R;

import java.util.List;

/** The growth book's page menu: one row per menu entry, showing its title. */
public class ChengZhangMenuAdapter extends BaseAdapter {
	private List<ChengzhangMenuBean2> list;
	private LayoutInflater inflater;

	public ChengZhangMenuAdapter(Context context, List<ChengzhangMenuBean2> list) {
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
		// Inflates only when no recycled row is offered; a recycled row simply has its text
		// overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chengzhangmenu_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).getTv());
		return convertView;
	}
}
