/*
 * Shows the attendance records in MainLogic's shared detail list, one row per record. Every
 * getCount, getItem and getView call reads that list again, so the adapter keeps no copy of its
 * own. The isImage value given to the constructor picks the row layout: 0 uses the layout with an
 * image view and loads the record's picture through Picasso, and any other value uses a text-only
 * layout. Each row shows the record's client time and a label chosen from its remark code.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.RoundedTransformation;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

public class AttendanceDialogNewAdapter extends BaseAdapter {

	private  LayoutInflater inflater = null;
	private Context context;
	private  String  str;
	/**
	 * Fixed for the adapter's life, so a recycled row always has the layout this value chose;
	 * holder.image is only set, and only loaded into, when the value is 0.
	 */
	private  int isImage;
	/**
	 * 得到当前的时间
	 */
	 java.util.Date  nowDate =new java.util.Date();

	@SuppressWarnings("static-access")
	public AttendanceDialogNewAdapter(Context context,int isImage ) {
		this.inflater = inflater.from(context);
		this.context = context;
		this.isImage = isImage;
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getAttdetaillist().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getAttdetaillist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A row view is inflated and its child views looked up only once, then cached as the
		// view's tag; recycled views reuse that tag and skip findViewById.
		if (convertView == null) {
			holder = new ItemHolder();
			if(isImage == 0){
				convertView = inflater.inflate(R.layout.attendancedialog_new_img_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
			}else{
				convertView = inflater.inflate(R.layout.attendancedialog_new_item, null);
			}
			holder.lasttime = (TextView) convertView.findViewById(R.id.lasttime);
			holder.inout = (TextView) convertView.findViewById(R.id.inouot);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		String remark = MainLogic.getIns().getAttdetaillist().get(position).getRemark();
		// Remark codes "0" to "5" and the empty string each map to a fixed label shown next to the
		// time; for example, "1" selects the second label.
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
		
		holder.lasttime.setText(MainLogic.getIns().getAttdetaillist().get(position).getClientTime());
		holder.inout.setText(str);
		if(isImage == 0){
			// The photo is resized to 200 by 200 and rounded with RoundedTransformation(20, 0);
			// the loading icon is shown while fetching and also if the load fails.
			Picasso.with(context).load(MainLogic.getIns().getAttdetaillist().get(position).getImgs())
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading)
			.resize(200, 200)
			.transform(new RoundedTransformation(20, 0))
			.into(holder.image);
		}
		return convertView;
	}

	public final class ItemHolder {
		public  TextView  lasttime;
		public TextView inout;
		public ImageView image;
	}

}
