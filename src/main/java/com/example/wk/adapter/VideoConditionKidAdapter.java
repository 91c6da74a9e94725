/*
 * Lists the sub-types of whichever video type is chosen in the shared VideoCondition held by
 * MainLogic. Nothing is cached: every call re-reads the chosen type, so changing VideoCondition's
 * position and then notifying this adapter switches the rows.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.bean.VideoCondition;
import com.example.wk.bean.VideoConditionParent;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

/** The sub-types of the video type chosen in the search menu; the chosen one is marked. */
public class VideoConditionKidAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public VideoConditionKidAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	private VideoConditionParent chosen() {
		VideoCondition vc = MainLogic.getIns().getVideoCondition();
		// Returns null when there are no types. Otherwise it returns the type at VideoCondition's
		// position; for example, position 1 whose type has three sub-types gives three rows.
		return vc.getList().isEmpty() ? null : vc.getList().get(vc.getPosition());
	}

	@Override
	public int getCount() {
		return chosen() == null ? 0 : chosen().getList().size();
	}

	@Override
	public Object getItem(int position) {
		return chosen().getList().get(position);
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
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(chosen().getList().get(position).getName());
		// The chosen type's own position marks one sub-type, so each type keeps its own choice.
		name.setSelected(position == chosen().getPosition());
		return convertView;
	}
}
