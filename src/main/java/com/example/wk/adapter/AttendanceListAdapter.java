/*
 * Shows MainLogic's attendance list, one row per entry, with the entry's name and the hour and
 * minute of its in and out times. Tapping the name starts nothing here. It sends TO_HISTORY with
 * the entry's id through HeadAttendanceTeacherAcitivity's static sendHandlerMessage, so that
 * activity decides what happens next.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.logic.MainLogic;
import com.example.wkevolve.act.R;

public class AttendanceListAdapter extends BaseAdapter {

	private  LayoutInflater inflater = null;

	Context context;
	
	@SuppressWarnings("static-access")
	public AttendanceListAdapter(Context ctx) {
		this.inflater = inflater.from(ctx);

		this.context = ctx;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getAttendanceLists().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getAttendanceLists().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.attendancelist_item, null);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.timeIn = (TextView) convertView.findViewById(R.id.timeIn);
			holder.timeOut = (TextView) convertView.findViewById(R.id.timeOut);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.day.setText(MainLogic.getIns().getAttendanceLists().get(position).getName());
		// The listener is replaced on every bind so the id sent belongs to the row now shown; the
		// entry is looked up again by position at tap time, so the list must still hold that index
		// then.
		holder.day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_HISTORY, MainLogic.getIns().getAttendanceLists().get(position).getId());
			}
		});
		
		String in = MainLogic.getIns().getAttendanceLists().get(position).getPrd_in();
		String out = MainLogic.getIns().getAttendanceLists().get(position).getPrd_out();
		// A time counts as present once spaces are stripped and something is left. It is read as a
		// date part, a space and a clock time whose first five characters are kept, so a value
		// ending in " 08:30:15" shows "08:30".
		if(!in.replace(" ","").equals("")){
			holder.timeIn.setText(in.split(" ")[1].substring(0,5));
		}else{
			holder.timeIn.setText("");
			// An absent time also clears any click listener left on the recycled view.
			holder.timeIn.setOnClickListener(null);
		}
		if(!out.replace(" ","").equals("")){
			holder.timeOut.setText(out.split(" ")[1].substring(0,5));
		}else{
			holder.timeOut.setText("");
			holder.timeOut.setOnClickListener(null);
		}
		return convertView;
	}

	public final class ItemHolder {
		public  TextView  day,timeIn,timeOut;
	}

}
