/*
 * Hosts the school-notice list, detail and send views in one layout, switched by messages 1000 to
 * 1003 that the views post through the static sendHandlerMessage. Back brings the list forward,
 * reloading it when leaving the send view, and only exits when the list is already visible.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.view.SchoolNoticeDetailView;
import com.example.wk.view.SchoolNoticeListView;
import com.example.wk.view.SchoolNoticeSendView;
import com.example.wkevolve.act.R;

/**
 * 园所公告：列表、详情、发布三个视图，同一时间只显示一个
 */
public class SchoolNoticeActivity extends BaseActivity {

	protected SchoolNoticeListView listView;
	protected SchoolNoticeDetailView detailView;
	protected SchoolNoticeSendView sendView;
	/**
	 * Static, so views can post without an activity reference; each new instance replaces it in
	 * initHandler.
	 */
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		initView();
	}

	protected void initView() {
		setContentView(R.layout.schoolnotice_main);
		listView = (SchoolNoticeListView) findViewById(R.id.list);
		detailView = (SchoolNoticeDetailView) findViewById(R.id.detail);
		sendView = (SchoolNoticeSendView) findViewById(R.id.send);
	}

	public static void sendHandlerMessage(int what, Object obj) {
		if (handler != null) {
			// While no handler has been installed, messages are dropped silently.
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					onBackPressed();
					break;
				case 1001:
					listView.setVisibility(View.GONE);
					detailView.setVisibility(View.VISIBLE);
					// msg.obj's string form is the notice id, so obj must be non-null.
					detailView.reqForNoticeDetail(msg.obj.toString());
					break;
				case 1002:
					sendView.clear();
					listView.setVisibility(View.GONE);
					sendView.setVisibility(View.VISIBLE);
					break;
				case 1003:
					startActivity(new Intent(context, PictureShowActivity.class));
					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		// listView stays null in SchoolNoticeDetailActivity, so there back always exits.
		if (listView != null && listView.getVisibility() != View.VISIBLE) {
			if (sendView.getVisibility() == View.VISIBLE) {
				// The list reloads only after leaving the send view, so a newly posted notice
				// shows up.
				listView.requestForSchoolNotice();
			}
			sendView.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
