/*
 * Shows the history strings held in MainLogic, one per row. The count, the item and the row text
 * are each read from that shared list at call time, so any change to the list needs
 * notifyDataSetChanged before the view asks again.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/** The common phrases of the chosen group (MainLogic's history strings), one a row. */
public class ReplyHisAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public ReplyHisAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getHisStrList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getHisStrList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the text view is rebound, so a reused row needs no further setup.
			convertView = inflater.inflate(R.layout.cheng_zhang_reply, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(MainLogic.getIns().getHisStrList().get(position));
		return convertView;
	}
}
