/*
 * Lists the video types from MainLogic's shared VideoCondition, one name per row, and marks the
 * row at its position. Each call reads the shared object afresh. The same position also picks the
 * sub-type list of VideoConditionKidAdapter, so both adapters need notifying when it changes.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.VideoCondition;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/** The video types of the search menu; the chosen one is marked. */
public class VideoConditionParentAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public VideoConditionParentAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getVideoCondition().getList().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getVideoCondition().getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_condition_item, null);
		}
		VideoCondition vc = MainLogic.getIns().getVideoCondition();
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(vc.getList().get(position).getName());
		// Set on every row, so a recycled row that was marked loses the mark when it shows another
		// type.
		name.setSelected(position == vc.getPosition());
		return convertView;
	}
}
