/*
 * Shows a list of contacts, each row with a name, the first of its mobile numbers and two buttons.
 * The message button opens a PhoneDialog listing all of the contact's numbers and starts an SMS
 * compose screen for the chosen one. The phone button does the same but opens the dialer instead.
 * Rows are recycled through a tagged ChildHolder.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.bean.ChildPhone;
import com.example.wk.util.HttpUtil;
import com.example.wk.view.dialog.PhoneDialog;
import com.example.wkevolve.act.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PhoneAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private  Context context;
	/**
	 * The constructor replaces this with the caller's list reference, so later changes to that
	 * list show up once the adapter is told its data changed.
	 */
	private List<ChildPhone> list =new ArrayList<ChildPhone>();
	class ChildHolder {
		private TextView nameTv, phoneTv;
		private ImageView message, phone;
	}
	
	
	public PhoneAdapter(List<ChildPhone> list,Context c) {
		this.list = list;
		inflater = LayoutInflater.from(c);
		this.context=c;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder ch;
		if (convertView == null){
			ch = new ChildHolder();
			convertView = inflater.inflate(R.layout.phone_child_item, null);
			ch.nameTv = (TextView) convertView.findViewById(R.id.phone_child_nick);
			ch.phoneTv = (TextView) convertView.findViewById(R.id.phone_child_phones);
			ch.message = (ImageView) convertView.findViewById(R.id.phone_child_message);
			ch.phone = (ImageView) convertView.findViewById(R.id.phone_child_phone);
			convertView.setTag(ch);
		} else {
			ch = (ChildHolder) convertView.getTag();
		}
		
	
		
		final ChildPhone	entity=list.get(position);

		
		ch.nameTv.setText(entity.getUsr_name());
		// Only the first number is shown; a contact with no numbers gets an empty string.
		ch.phoneTv.setText(entity.getUsr_mobile().size() > 0 ? entity.getUsr_mobile().get(0): "");
		
	
		// Listeners are set again on every bind, so a recycled row acts on the entity it now
		// shows, not the one it was built for.
		ch.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no numbers the tap does nothing.
				if (entity.getUsr_mobile().size() >= 1) {
					PhoneDialog dialog = new PhoneDialog(context, entity.getUsr_mobile(), new PhoneDialog.PhotoDialogCallBack() {

						@Override
						public void onItemClick(String phone) {
							// Progress is shown before startActivity and dismissed right after it;
							// the SMS app gets the number in the "address" extra with an empty
							// body.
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
				
				if(entity.getUsr_mobile().size()>=1){
					PhoneDialog dialog = new PhoneDialog(context, entity.getUsr_mobile(), new PhoneDialog.PhotoDialogCallBack() {
						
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

}
