/*
 * Shows each phone number string from the list given at construction as a single-text row.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wkevolve.act.R;

import java.util.List;

/**
 * 电话号码列表 适配器
 */
public class PhoneDialogAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The caller's list is kept, not copied, so its changes show after notifyDataSetChanged. It
	 * must not be null.
	 */
	private List<String> phones;

	public PhoneDialogAdapter(Context context, List<String> phones) {
		inflater = LayoutInflater.from(context);
		this.phones = phones;
	}

	public int getCount() {
		return phones.size();
	}

	public Object getItem(int position) {
		return phones.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the phone view is looked up on every bind.
			convertView = inflater.inflate(R.layout.phone_new_item, null);
		}
		((TextView) convertView.findViewById(R.id.phone)).setText(phones.get(position));
		return convertView;
	}
}
