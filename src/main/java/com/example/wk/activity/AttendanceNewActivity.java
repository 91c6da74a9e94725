/*
 * Shows the newer attendance history view and passes it the isSelf extra, false by default. The
 * screen is closed through its static handler when code elsewhere sends what 1000 via
 * sendHandlerMessage.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.view.AttendHistoryNewView;
import com.example.wkevolve.act.R;

/**
 * 宝宝考勤: the parent's view of the own child's attendance, month by month (AttendHistoryNewView).
 */
public class AttendanceNewActivity extends BaseActivity {
	private AttendHistoryNewView historyView;
	/**
	 * Static, so it points at the handler of the latest instance created and is not cleared when
	 * that screen finishes.
	 */
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendanenew);
		initHandler();
		historyView = (AttendHistoryNewView) findViewById(R.id.attendHistory);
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
	 * Skipped while no handler exists; other what values are received but ignored.
	 */
	public static void sendHandlerMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
