/*
 * Lists one row per entry of MainLogic's attendance history list, reading that shared list on each
 * call rather than keeping its own. Each row shows the entry's day, its last time or "--" when
 * that is empty, and a label for its remark code. All rows use one text-only layout, with their
 * views cached in an ItemHolder tag.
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

import java.text.SimpleDateFormat;

public class AttendanceHistoryNewAdapter extends BaseAdapter {

	private  LayoutInflater inflater = null;
	private Context context;

	SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 得到当前的时间
	 */
	 java.util.Date  nowDate =new java.util.Date();
	private  String  str;

	@SuppressWarnings("static-access")
	public AttendanceHistoryNewAdapter(Context context) {
		this.inflater = inflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getAttendanceHistorys().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getAttendanceHistorys().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// The three text views are looked up only when a row is first inflated; recycled rows
		// reuse the cached holder.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.attendancehistory_new_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.lasttime = (TextView) convertView.findViewById(R.id.lasttime);
			holder.inout = (TextView) convertView.findViewById(R.id.inouot);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.time.setText(MainLogic.getIns().getAttendanceHistorys().get(position).getDay());
		
		String remark = MainLogic.getIns().getAttendanceHistorys().get(position).getRemark();
		// The empty string and codes "0" to "5" each map to a fixed label; for example, "2"
		// selects the third label.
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
		}
		// An empty last time shows "--" in its place, while the remark label is set in both
		// branches.
		if(!StringUtil.isStringEmpty(MainLogic.getIns().getAttendanceHistorys().get(position).getLastTime())){
			holder.lasttime.setText(MainLogic.getIns().getAttendanceHistorys().get(position).getLastTime());
			holder.inout.setText(str);
		}else{
			holder.lasttime.setText("--");
			holder.inout.setText(str);
		}
		
		return convertView;
	}

	public final class ItemHolder {
		public  TextView  time,lasttime;
		public TextView inout;
	}

}
