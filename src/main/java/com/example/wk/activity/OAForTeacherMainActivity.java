/*
 * Hosts the teacher OA screens as sibling views in one layout and switches between them by
 * changing visibility: the message list, the compose view, the group picker and a list dialog.
 * Other classes drive it through the static sendHandlerMessage, which posts to the current
 * instance's Handler. Each message code shows or hides views, goes back, or opens the reply
 * screen. Back presses walk the same views in reverse, and a successful result from the reply
 * screen refreshes the list.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.AddOAForTeacherView;
import com.example.wk.view.AddOAListDialogView;
import com.example.wk.view.OAForTeacherGroup;
import com.example.wk.view.OAForTeacherView;
import com.example.wkevolve.act.R;

public class OAForTeacherMainActivity extends BaseActivity {
	private Context context;
	private OAForTeacherView oaForTeacherView;
	/**
	 * Static so sendHandlerMessage can reach the live instance without holding a reference;
	 * ownHandler records which Handler this instance installed.
	 */
	private static Handler handler;
	private Handler ownHandler;
	
	public static final int TO_SEND = 1001;
	public static final int TO_TONGJI = 1003;
	public static final int BACK_TO_LIST = 1004;
	public static final int TO_BACK = 1005;
	public static final int SENDEND = 1007;
	public static final int TOGROUP = 1008;
	public static final int GROUP_TO_SEND = 1009;
	public static final int TO_REPLY = 1010;

	private AddOAForTeacherView addOAForTeacherView;
	private OAForTeacherGroup oaForTeacherGroup;
	private AddOAListDialogView addOaListDialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oaforteachermain);
		context = this;
		initHandler();
		oaForTeacherView = (OAForTeacherView) findViewById(R.id.oaforteacher);
		addOAForTeacherView = (AddOAForTeacherView) findViewById(R.id.addoaforteacher);
		oaForTeacherGroup = (OAForTeacherGroup) findViewById(R.id.oaForTeacherGroup);
		addOaListDialogView = (AddOAListDialogView)findViewById(R.id.addOAForTeacherView);
	}

	private void initHandler() {
		// The Handler is created in onCreate, so it is bound to the main thread's looper and can
		// change views directly.
		handler = ownHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case TO_SEND:
					addOAForTeacherView.setVisibility(View.VISIBLE);
					oaForTeacherView.setVisibility(View.GONE);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				case SENDEND:
					addOAForTeacherView.setVisibility(View.GONE);
					oaForTeacherView.setVisibility(View.VISIBLE);
					oaForTeacherView.ref();
					break;
				case TOGROUP:
					addOAForTeacherView.setVisibility(View.GONE);
					oaForTeacherGroup.setVisibility(View.VISIBLE);
					break;
				case GROUP_TO_SEND:
					addOAForTeacherView.setVisibility(View.VISIBLE);
					addOaListDialogView.setVisibility(View.GONE);
					oaForTeacherGroup.setVisibility(View.GONE);
					break;
				// msg.obj must be non-null because its toString becomes the id extra; the REFRESH
				// request code lets onActivityResult reload the list.
				case TO_REPLY:
		            Intent intent = new Intent(OAForTeacherMainActivity.this, OAReplyActivity.class);
		            intent.putExtra("id", msg.obj.toString());
		            startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * When no instance is alive this does nothing, so messages sent after onDestroy are dropped.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// From compose, back goes to the list if exactly one teacher group exists and to the group
		// picker otherwise. From the picker it goes to the list, and only from the list does it
		// close the activity. With none of the three views visible, back does nothing.
		if (addOAForTeacherView.getVisibility() == View.VISIBLE) {
			if (MainLogic.getIns().getTeacherGroups().size() == 1) {
				addOAForTeacherView.setVisibility(View.GONE);
				oaForTeacherView.setVisibility(View.VISIBLE);
			}else {
				addOAForTeacherView.setVisibility(View.GONE);
				oaForTeacherGroup.setVisibility(View.VISIBLE);
			}
		} else if (oaForTeacherGroup.getVisibility() == View.VISIBLE) {
			oaForTeacherGroup.setVisibility(View.GONE);
			oaForTeacherView.setVisibility(View.VISIBLE);
		}else if(oaForTeacherView.getVisibility() == View.VISIBLE){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed, and the static field is cleared only if it still holds
		// this instance's Handler, so a newer instance's Handler stays in place.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
		}
		System.gc();
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS){
			oaForTeacherView.ref();
		}
	}
}
