/*
 * Hosts the class notice view and takes its requests through a static handler. TO_SEND opens the
 * screen for a new notice and TO_BACK closes this one. TO_REPLY opens the reply screen for the
 * notice at the index given in msg.obj. When either started screen returns SUCCESS, the list
 * reloads from its first page.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.ClassNoticeView;
import com.example.wkevolve.act.R;

/**
 * 班级通知
 */
public class ClassNoticeMainActivity extends BaseActivity {
	private ClassNoticeView classNoticeView;
	/**
	 * Static, so it holds the handler of the most recently created instance, and
	 * sendHandlerMessage works without a reference to the activity.
	 */
	private static Handler handler;

	public static final int TO_SEND = 1001;
	public static final int TO_BACK = 1002;
	public static final int TO_REPLY = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classnoticemain);
		context = this;
		initHandler();
		classNoticeView = (ClassNoticeView) findViewById(R.id.classNoticeView);
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Intent intent;
				switch (msg.what) {
				case TO_SEND:
					intent = new Intent(ClassNoticeMainActivity.this, AddClassNoticeActivity.class);
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REQ_FOR_ID);
					break;
				case TO_BACK:
					finish();
					break;
				case TO_REPLY:
					intent = new Intent(ClassNoticeMainActivity.this, ClassNoticeReplyActivity.class);
					// msg.obj must be an Integer index into MainLogic's class notice list; the
					// notice's id and whether the user sent it are passed on.
					intent.putExtra("id", MainLogic.getIns().getClassNotice().get((Integer) msg.obj).getId());
					intent.putExtra("isSelf", MainLogic.getIns().getClassNotice().get((Integer) msg.obj).isSelfSend());
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a SUCCESS from either the new-notice screen or the
		// reply screen triggers the reload.
		if (resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			classNoticeView.getListPageOne();
		}
	}
}
