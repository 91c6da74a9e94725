/*
 * Teacher attendance screen that switches between three views stacked in one layout: the teacher
 * list, a history view and a statistics view. Messages arrive through the static
 * sendHandlerMessage. The handler hides the keyboard and swaps visibility, and for statistics it
 * requests today's figures. Back steps from either secondary view to the list before it finishes
 * the activity.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.logic.MainLogic;
import com.example.wk.util.DateUtil;
import com.example.wk.view.AttendHistoryView;
import com.example.wk.view.AttendTeacherTongjiView;
import com.example.wk.view.AttendanceTeahcerListView;
import com.example.wkevolve.act.R;

public class HeadAttendanceTeacherAcitivity extends BaseActivity {

	private AttendanceTeahcerListView teacherlistview;
	private AttendHistoryView teacherhistoryview;
	private AttendTeacherTongjiView tongjiview;

	/**
	 * Static so the views can message the activity without a reference; each onCreate replaces it.
	 */
	private static Handler mHandler;
	public final static int TO_BACK = 1000;// 返回
	public final static int TO_HISTORY = 1001;// 历史点名
	public final static int TO_TONGJI = 1002;// 教师出勤统计

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendanceteahcermain);
		initHandler();
		initView();
	}

	private void initView() {
		teacherlistview = (AttendanceTeahcerListView) findViewById(R.id.attendteahcerview);
		teacherhistoryview = (AttendHistoryView) findViewById(R.id.attendhistory);
		tongjiview = (AttendTeacherTongjiView) findViewById(R.id.tongjiview);
	}

	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TO_BACK:
					onBackPressed();
					break;
				case TO_HISTORY:
					hideKeyboard(teacherlistview);
					// msg.obj must be non-null; its string form is stored in MainLogic as the
					// selected id before the history view is shown.
					MainLogic.getIns().setSelectId(msg.obj.toString());
					teacherhistoryview.setVisibility(View.VISIBLE);
					teacherlistview.setVisibility(View.GONE);
					break;
				case TO_TONGJI:
					hideKeyboard(teacherlistview);
					tongjiview.setVisibility(View.VISIBLE);
					teacherlistview.setVisibility(View.GONE);
					// Statistics are requested for the current date every time the view opens.
					tongjiview.reqForTongji(DateUtil.getNowDate());
					break;

				}
			}
		};
	}
	
	/**
	 * Each back press goes one level up. Leaving statistics also calls clear() on that view, and
	 * only from the list does the activity finish.
	 */
	public void onBackPressed() {
		if (teacherhistoryview.getVisibility() == View.VISIBLE) {
			teacherhistoryview.setVisibility(View.GONE);
			teacherlistview.setVisibility(View.VISIBLE);
		} else if (tongjiview.getVisibility() == View.VISIBLE) {
			tongjiview.setVisibility(View.GONE);
			teacherlistview.setVisibility(View.VISIBLE);
			tongjiview.clear();
		} else {
			finish();
		}
	}
}
