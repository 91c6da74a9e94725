/*
 * Shows the system-notice list and switches to a detail view when a TO_DETAIL message arrives
 * through the static sendHandlerMessage. That message's Integer payload is passed to the detail
 * view's initData. Back from the detail returns to the list; back from the list finishes the
 * activity.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.view.SystemNoticeDetailView;
import com.example.wk.view.SystemNoticeListView;
import com.example.wkevolve.act.R;

/**
 * 系统通知
 */
public class SystemNoticeMainActivity extends BaseActivity {
	private SystemNoticeListView listView;
	private SystemNoticeDetailView detailView;
	/**
	 * Static and replaced by each new instance; sendHandlerMessage drops messages while it is
	 * null.
	 */
	private static Handler handler;

	public static final int TO_BACK = 1000;
	public static final int TO_DETAIL = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemnotice_main);
		context = this;
		initHandler();
		listView = (SystemNoticeListView) findViewById(R.id.systemNoticeListView);
		detailView = (SystemNoticeDetailView) findViewById(R.id.systemNoticeDetailView);
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TO_BACK:
					onBackPressed();
					break;
				case TO_DETAIL:
					// msg.obj must be an Integer; a null or other type fails on the cast or the
					// unboxing.
					detailView.initData((Integer) msg.obj);
					detailView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
	}

	public static void sendHandlerMessage(int what, Object object) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Only the detail view counts as a sub-screen; from the list, back finishes rather than
		// calling the default behaviour.
		if (detailView.getVisibility() == View.VISIBLE) {
			detailView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}
}
