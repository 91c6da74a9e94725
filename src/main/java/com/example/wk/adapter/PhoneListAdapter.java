/*
 * Drives an expandable contact list. Each PhoneGroup is a group header showing its name, an expand
 * arrow and a member count, and its ChildPhone entries are the children. A child row shows a name
 * and the first number, plus message and call buttons. Each button opens a PhoneDialog over all of
 * the child's numbers, then launches an SMS compose screen or the dialer. Every lookup goes
 * through getChild and getGroup against the phoneGroups list passed in.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.ChildPhone;
import com.example.wk.bean.PhoneGroup;
import com.example.wk.util.HttpUtil;
import com.example.wk.view.dialog.PhoneDialog;
import com.example.wkevolve.act.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhoneListAdapter extends BaseExpandableListAdapter {

	LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list.
	 */
	ArrayList<PhoneGroup> phoneGroups = new ArrayList<PhoneGroup>();

	public PhoneListAdapter(Context context,ArrayList<PhoneGroup> phoneGroups) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.phoneGroups=phoneGroups;
	
	}

	@Override
	public ChildPhone getChild(int groupPosition, int childPosition) {
		return phoneGroups.get(groupPosition).getChildPhones().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	class ChildHolder {
		private TextView nameTv, phoneTv;
		private ImageView message, phone;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder ch;
		if (convertView == null) {
			ch = new ChildHolder();
			convertView = inflater.inflate(R.layout.phone_child_item, null);
			ch.nameTv = (TextView) convertView
					.findViewById(R.id.phone_child_nick);
			ch.phoneTv = (TextView) convertView
					.findViewById(R.id.phone_child_phones);
			ch.message = (ImageView) convertView
					.findViewById(R.id.phone_child_message);
			ch.phone = (ImageView) convertView
					.findViewById(R.id.phone_child_phone);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
		}
		
		ch.nameTv.setText(getChild(groupPosition, childPosition).getUsr_name().toString());
		// A child with no numbers shows an empty phone field; the else branch also clears text
		// left by a recycled row.
		if (getChild(groupPosition, childPosition).getUsr_mobile().size() > 0)
			ch.phoneTv.setText(getChild(groupPosition, childPosition).getUsr_mobile().get(0));
		else
			ch.phoneTv.setText("");
		
		// The click handlers capture only the two positions and call getChild when tapped, so they
		// act on whatever child sits at those positions at click time.
		ch.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getChild(groupPosition, childPosition).getUsr_mobile().size() >= 1) {
					PhoneDialog dialog = new PhoneDialog(context, getChild(groupPosition, childPosition).getUsr_mobile(), new PhoneDialog.PhotoDialogCallBack() {

						@Override
						public void onItemClick(String phone) {
							// Progress wraps the startActivity call; the chosen number goes in the
							// "address" extra and the body is empty.
							HttpUtil.showProgress(context, "", "请稍等...");
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.putExtra("address", phone); // 电话号码
							mIntent.putExtra("sms_body", ""); // 短信内容
							mIntent.setType("vnd.android-dir/mms-sms");
							context.startActivity(mIntent);
							HttpUtil.disProgress();
						}
					}, PhoneDialog.TYPE_MESSAGE);
					dialog.show();
				}
			}
		});
		
		ch.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(getChild(groupPosition, childPosition).getUsr_mobile().size()>=1){
					PhoneDialog dialog = new PhoneDialog(context, getChild(groupPosition, childPosition).getUsr_mobile(), new PhoneDialog.PhotoDialogCallBack() {
						
						@Override
						public void onItemClick(String phone) {
							// The dialer opens with the chosen number.
							context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                             
						}
					},PhoneDialog.TYPE_PHONE);
					dialog.show();
				}
			
			}
		});
		

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return phoneGroups.get(groupPosition).getChildPhones().size();
	}

	@Override
	public PhoneGroup getGroup(int groupPosition) {
		return phoneGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return phoneGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates a new header view on every call; convertView is never reused.
		View view = inflater.inflate(R.layout.phone_group_item, null);
		TextView groupNameTextView = (TextView) view.findViewById(R.id.buddy_listview_group_name);
		groupNameTextView.setText(getGroup(groupPosition).getSch_name());
		ImageView image = (ImageView) view.findViewById(R.id.buddy_listview_image);
		// The unfold arrow is set first and is replaced by the fold arrow when the group is
		// collapsed, so only expanded groups keep the unfold arrow.
		image.setBackgroundResource(R.drawable.group_unfold_arrow);
		if(!isExpanded){
			image.setBackgroundResource(R.drawable.group_fold_arrow);
		}
		
		TextView groupNumTextView = (TextView) view.findViewById(R.id.buddy_listview_group_num);
		
		// The count comes from the group's own number, not from the size of its child list.
		int num =getGroup(groupPosition).getNumber();
		groupNumTextView.setText(num+"人");
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
