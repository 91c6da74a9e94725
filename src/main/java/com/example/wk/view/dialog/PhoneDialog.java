/*
 * Shows a themed dialog listing phone numbers; tapping one passes that exact string to the
 * caller's PhotoDialogCallBack and then closes the dialog. The constructor only builds the adapter
 * from the list, while the layout is inflated in onCreate, so the list and the message label exist
 * only once the dialog is shown. The type value chooses which charge notice appears above the
 * list.
 */
package com.example.wk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wk.adapter.PhoneDialogAdapter;
import com.example.wkevolve.act.R;

import java.util.List;

public class PhoneDialog extends Dialog {
	private ListView listView;
	private PhoneDialogAdapter adapter;
	private Context context;
	private PhotoDialogCallBack callback;

	/**
	 * TYPE_PHONE and TYPE_MESSAGE choose the notice text; any other value leaves the layout's
	 * default text in place.
	 */
	public static final int TYPE_PHONE = 0x01;
	public static final int TYPE_MESSAGE = 0x02;

	private TextView message;
	private int type;

	public interface PhotoDialogCallBack {
		void onItemClick(String phone);
	}

	public PhoneDialog(Context context, List<String> phones,
			PhotoDialogCallBack callback, int type) {
		super(context, R.style.mydialog);
		this.context = context;
		this.callback = callback;
		adapter = new PhoneDialogAdapter(context, phones);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.phone_dialog_layout, null);
		setContentView(view);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the entry back from the adapter at the tapped position, so the callback
				// gets the same string the constructor was given.
				callback.onItemClick((String) adapter.getItem(position));
				dismiss();
			}
		});
		message = (TextView) findViewById(R.id.message);
		switch (type) {
		case TYPE_PHONE:
			message.setText("拨打电话会产生费用");
			break;
		case TYPE_MESSAGE:
			message.setText("发送短信会产生费用");
			break;
		default:
			break;
		}
	}
}
