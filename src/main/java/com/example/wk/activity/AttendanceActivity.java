/*
 * Shows the attendance history view and passes it the isSelf extra, false by default. A static
 * handler lets other code post messages to the screen, and what 1000 closes it.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.view.AttendHistoryView;
import com.example.wkevolve.act.R;

/**
 * 我的考勤: a teacher's own attendance, month by month (AttendHistoryView).
 */
public class AttendanceActivity extends BaseActivity {
	private AttendHistoryView historyView;
	/**
	 * Static, so it holds the handler of the most recently created instance and stays set after
	 * that screen is gone.
	 */
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendane);
		initHandler();
		historyView = (AttendHistoryView) findViewById(R.id.attendhistory);
		historyView.setIsSelf(getIntent().getBooleanExtra("isSelf", false));
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					finish();
					break;
				}
			}
		};
	}

	/**
	 * Does nothing until an instance has created the handler; otherwise the message runs on the
	 * thread that created it, here the one running onCreate.
	 */
	public static void sendHandlerMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
