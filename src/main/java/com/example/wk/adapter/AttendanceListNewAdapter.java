/*
 * Lists MainLogic's attendance entries with the same row layout as the history adapter, one row
 * per entry, reading the shared list on each call. Each row puts the entry's name in the layout's
 * time slot, then its last time, or "--" when that is empty, and a label for its remark code.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

public class AttendanceListNewAdapter extends BaseAdapter {

	private  LayoutInflater inflater = null;

	Context context;
	private  String  str;
	
	@SuppressWarnings("static-access")
	public AttendanceListNewAdapter(Context ctx) {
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
			convertView = inflater.inflate(R.layout.attendancehistory_new_item, null);
			// The layout's view with id time holds the entry's name here.
			holder.name = (TextView) convertView.findViewById(R.id.time);
			holder.lastTime = (TextView) convertView.findViewById(R.id.lasttime);
			holder.inout = (TextView) convertView.findViewById(R.id.inouot);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.name.setText(MainLogic.getIns().getAttendanceLists().get(position).getName());
		
		String remark = MainLogic.getIns().getAttendanceLists().get(position).getRemark();
		// Any code other than "0" to "5" falls to the default and shows "--", so every row sets
		// its own label before it is displayed.
		switch (remark) {
		case "":
			str = "--";
			break;
		case "0":
			str = "到校";
			break;
		case "1":
			str = "离校";
			break;
		case "2":
			str = "手动签到";
			break;
		case "3":
			str = "手动签退";
			break;
		case "4":
			str = "事假";
			break;
		case "5":
			str = "病假";
			break;
		default:
			str = "--";
			break;
		}
		
		// The label is shown whether or not a last time exists; only the time falls back to "--".
		if(!StringUtil.isStringEmpty(MainLogic.getIns().getAttendanceLists().get(position).getLastTime())){
			holder.lastTime.setText(MainLogic.getIns().getAttendanceLists().get(position).getLastTime());
			holder.inout.setText(str);
		}else{
			holder.lastTime.setText("--");
			holder.inout.setText(str);
		}
		
		
		return convertView;
	}

	public final class ItemHolder {
		public  TextView  name,lastTime;
		public TextView inout;
	}

}
