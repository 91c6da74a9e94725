/*
 * Feeds an expandable list in which each group is one AttendanceNewHistoryBean, shown by its day,
 * and its children are the AttendanceDetail punches in that bean's list. A child row shows the
 * punch time, or "--" when that is empty, and a label picked from the remark code. The flag given
 * to the constructor decides what the icon area does. With 0 it shows a picture icon that opens
 * PictureShowActivity over the group's photos, with 1 it is hidden, and with 2 it shows a play
 * icon that opens AnimaTestActivity with the punch's attId.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceNewHistoryBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceHistoryAdapter2 extends BaseExpandableListAdapter {

	List<AttendanceNewHistoryBean> attdentList = new ArrayList<AttendanceNewHistoryBean>();
	private Context context;
	/**
	 * Set once per adapter and read both when binding and when tapped; only 0, 1 and 2 are
	 * handled, so any other value leaves the icon area as inflated or recycled and makes taps do
	 * nothing.
	 */
	private int flag;
	LayoutInflater inflater;
	private Intent intent;
	private  String  str;

	public AttendanceHistoryAdapter2(Context context,
			List<AttendanceNewHistoryBean> attdentList, int flag) {
		this.context = context;
		this.inflater = inflater.from(context);
		this.attdentList = attdentList;
		this.flag = flag;
	}

	@Override
	public AttendanceDetail getChild(int groupPosition, int childPosition) {
		return attdentList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean arg2, View convertView, ViewGroup arg4) {
		ChildHolder ch;
		// Child views are looked up once per inflated view and kept in a ChildHolder tag, so
		// recycled views go straight to binding.
		if (convertView == null) {
			ch = new ChildHolder();
			convertView = inflater.inflate(
					R.layout.attendance_new_son_item, null);
			ch.img = (ImageView) convertView.findViewById(R.id.img);
			ch.stateTv = (TextView) convertView.findViewById(R.id.content);
			ch.timeTv = (TextView) convertView.findViewById(R.id.time);
			ch.imgRel = (RelativeLayout) convertView.findViewById(R.id.imgRel);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
			
		}

		final AttendanceDetail entity = attdentList.get(groupPosition).getList().get(childPosition);

		String remark = entity.getRemark();
		// Besides the empty string and "0" to "5", this adapter also maps codes "6" and "7", which
		// are scan-based punches.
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
		case "6":
			str = "扫码离校";
			break;
		case "7":
			str = "扫码到校";
			break;
		}
		// The label is shown either way; only the time falls back to "--" when the client time is
		// empty.
		if (!StringUtil.isStringEmpty(entity.getClientTime())) {
			ch.timeTv.setText(entity.getClientTime());
			ch.stateTv.setText(str);
		} else {
			ch.timeTv.setText("--");
			ch.stateTv.setText(str);
		}
		// Visibility is set on each bind in both visible modes, so a view recycled from another
		// row still ends up matching the adapter's mode.
		switch (flag) {
		case 0:
			ch.imgRel.setVisibility(View.VISIBLE);
			ch.img.setImageResource(R.drawable.ico_img);
			break;
		case 1:
			ch.imgRel.setVisibility(View.GONE);
			break;
		case 2:
			ch.imgRel.setVisibility(View.VISIBLE);
			ch.img.setImageResource(R.drawable.icon_play);
			break;
		}

		// A new listener is attached on every bind so that it captures this row's group position,
		// child position and entity, replacing whatever listener a recycled view held.
		ch.imgRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (flag) {
				case 0:
					List<ImageEntity> imgList = new ArrayList<ImageEntity>();
					// the tapped punch's place among the punches that have a photo
					int index = 0;
					
					// Only punches with a non-empty img that differs from a fixed base address
					// count as photos. index counts the photos before the tapped child: if
					// children 0 and 2 have photos and child 2 is tapped, imgList holds two
					// entries and index is 1. If the tapped punch has no photo, index points at
					// the next photo after it.
					for (int i = 0; i < attdentList.get(groupPosition)
							.getList().size(); i++) {
						if(!"https://admin.school-app.example/api".equals(attdentList.get(groupPosition)
								.getList().get(i).getImg()) && !StringUtil.isStringEmpty(attdentList.get(groupPosition)
								.getList().get(i).getImg())){
							ImageEntity imgEntity = new ImageEntity(attdentList.get(groupPosition)
									.getList().get(i).getImg());
							if (i < childPosition) {
								index++;
							}
							imgList.add(imgEntity);
						}
						
					}
					// The photo list is handed over through MainLogic, not the intent. "index" is
					// the tapped child's place in that list of photos. When no photo is left, a toast
					// is shown instead.
					if(imgList.size() > 0){
						MainLogic.getIns().setBigImageEntites(imgList);
						intent = new Intent(context,PictureShowActivity.class);
						intent.putExtra("index", index);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "没有考勤照片", Toast.LENGTH_LONG).show();
					}
					
					break;
				case 1:

					break;
				case 2:
					// Video mode needs the punch's attId; when it is empty a toast is shown
					// instead of starting the activity.
					if(!StringUtil.isStringEmpty(entity.getAttId())){
						intent = new Intent(context,AnimaTestActivity.class);
						intent.putExtra("attId", entity.getAttId());
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
					}
					
					break;

				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return attdentList.get(groupPosition).getList().size();
	}

	@Override
	public AttendanceNewHistoryBean getGroup(int groupPosition) {
		return attdentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the list view asks for no group or child and the other
		// methods, which index attdentList directly, are not reached.
		return attdentList != null ? attdentList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup arg3) {
		ParentHolder ph;
		if (convertView == null) {
			ph = new ParentHolder();
			convertView = inflater.inflate(
					R.layout.attendance_history_parent_item, null);
			ph.dateTv = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(ph);
		} else {
			ph = (ParentHolder) convertView.getTag();
		}
		final AttendanceNewHistoryBean ab;
		ab = attdentList.get(groupPosition);
		ph.dateTv.setText(ab.getDay());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	class ParentHolder {
		private TextView dateTv;
	}

	class ChildHolder {

		private ImageView img;
		private RelativeLayout imgRel;
		private TextView stateTv, timeTv;

	}

}
