/*
 * Runs the office-notice screen as five child views: a record list, a send form, a parent chooser,
 * a teacher chooser and a school chooser. It shows one of them at a time in response to integer
 * message codes. Child views reach this activity only through the static sendHandlerMessage, which
 * posts to the handler built in initHandler, so every screen switch runs on the main thread in
 * posting order. The type extra, read once in onCreate, goes to the send and record views and
 * decides which school data the send form requests. Opening a notice starts a reply activity, and
 * a SUCCESS result from it reloads the record list.
 */
package com.example.wk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.view.OAHeadChooceParentView;
import com.example.wk.view.OAHeadChooceSchoolView;
import com.example.wk.view.OAHeadChooceTeacherView;
import com.example.wk.view.OAHeadRecordView;
import com.example.wk.view.OAHeadSendView;
import com.example.wkevolve.act.R;

@SuppressLint("HandlerLeak")
public class OAHeadMainActivity extends BaseActivity {

	/**
	 * Message codes for the handler below; a code with no case in handleMessage falls to the
	 * default branch and is ignored.
	 */
	public static final int TO_BACK=1000;
	public static final int TO_SEND_VIEW=1001;
	public static final int TO_TEACHER=1002;
	public static final int TO_PARENT=1003;
	public static final int GET_PATENT_CHOOSE=1004;
	public static final int GET_TEACHER_CHOOSE=1005;
	public static final int TO_RECORD_VIEW=1006;
	public static final int TO_TONGJI=1008;
	public static final int TO_REPLY=1009;
	public static final int TO_REPLY2=1010;
	
	/**
	 * Values of the type extra; with any other value (0 when the extra is absent), TO_SEND_VIEW
	 * only swaps visibility and requests no school data.
	 */
	public static final int PATENT_OA=101;   //操作类型（101，班级通知）
	public static final int TEACHER_OA=100;   //操作类型（100，教师通知）
	
	public static final int FINISH=9999;
	
	private OAHeadSendView sendview;
	private OAHeadChooceParentView choocepatentview;
	private OAHeadChooceTeacherView chooceteacherview;
	private OAHeadChooceSchoolView chooceschoolview;
	private OAHeadRecordView recordView;
	private int type=0;
	/**
	 * Static so child views can post without holding the activity; it refers to the handler of the
	 * most recently created instance.
	 */
	private static Handler handler;
	/**
	 * Kept per instance so onDestroy can tell whether the static handler still belongs to this
	 * activity.
	 */
	private Handler ownHandler;
	private Context context;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oaheadmain);
		context=this;
		type=getIntent().getIntExtra("type", 0);
		// Must run before initView, because initView posts TO_RECORD_VIEW and sendHandlerMessage
		// drops messages while the static handler is null.
		initHandler();
		initView();
	}
	private void initView() {
		choocepatentview = (OAHeadChooceParentView) findViewById(R.id.chooceparentview);
		chooceschoolview = (OAHeadChooceSchoolView) findViewById(R.id.chooceschoolview);
		chooceteacherview = (OAHeadChooceTeacherView) findViewById(R.id.chooceteacherview);
		recordView = (OAHeadRecordView) findViewById(R.id.recordview);
		sendview = (OAHeadSendView) findViewById(R.id.sendview);
		sendview.initType(type);
		sendHandlerMessage(TO_RECORD_VIEW, null);
	}
	private void initHandler() {
		ownHandler = handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TO_BACK:
					onBackPressed();
					break;
				case FINISH:
					MainLogic.getIns().clearOagradelist();
					OAHeadMainActivity.this.finish();
					break;
				case TO_SEND_VIEW:
					recordView.setVisibility(View.GONE);
					sendview.setVisibility(View.VISIBLE);
					if(type==PATENT_OA){
						// With at most one school, the id comes from the saved schoolId setting;
						// otherwise the school currently chosen in MainLogic is used.
						if(MainLogic.getIns().getSchools().size()<=1){
							sendview.reqForSchoolGradeClass(ConfigApp.getConfig().getString("schoolId", ""));
						}else {
							sendview.reqForSchoolGradeClass(MainLogic.getIns().getCurSchool().getId());
						}
						
					}else if(type==TEACHER_OA){
						if(MainLogic.getIns().getSchools().size()<=1){
							sendview.reqForSchoolGradeTeacher(ConfigApp.getConfig().getString("schoolId", ""));
							sendview.reqForSchoolBranch(ConfigApp.getConfig().getString("schoolId", ""));
						}else {
							sendview.reqForSchoolGradeTeacher(MainLogic.getIns().getCurSchool().getId());
							sendview.reqForSchoolBranch(MainLogic.getIns().getCurSchool().getId());
						}					
					}
					break;
				case TO_TEACHER:
					chooceteacherview.notifyChange();
					sendview.setVisibility(View.GONE);
					chooceteacherview.setVisibility(View.VISIBLE);
					break;
				case TO_PARENT:
					choocepatentview.notifyChange();
					sendview.setVisibility(View.GONE);
					choocepatentview.setVisibility(View.VISIBLE);
					break;
				// Leaving a chooser copies its selection into the send form before the form is
				// shown again.
				case GET_PATENT_CHOOSE:
					sendview.setGradeList();
					choocepatentview.setVisibility(View.GONE);
					sendview.setVisibility(View.VISIBLE);
					break;
				case GET_TEACHER_CHOOSE:
					sendview.setTeacherList();
					chooceteacherview.setVisibility(View.GONE);
					sendview.setVisibility(View.VISIBLE);
					break;	
				case TO_RECORD_VIEW:
					chooceschoolview.setVisibility(View.GONE);
					recordView.setVisibility(View.VISIBLE);
					recordView.initType(type);
					break;	
				// msg.obj must be non-null, since its toString() becomes the id extra. The REFRESH
				// request code routes the result to onActivityResult.
				case TO_REPLY:
					Intent intent = new Intent(OAHeadMainActivity.this,
							ClassNoticeReplyActivity.class);
					intent.putExtra("id", msg.obj.toString());
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
					break;
				case TO_REPLY2:
					Intent intent2 = new Intent(OAHeadMainActivity.this,
							OAReplyActivity.class);
					intent2.putExtra("id", msg.obj.toString());
					startActivityForResult(intent2, AppApplication.REQUEST_CODE.REFRESH);
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Posts asynchronously; before initHandler or after onDestroy the message is dropped without
	 * error.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onBackPressed() {
		// The choosers are checked first, then the send form, then the record list, so each back
		// press steps one screen outward. Leaving the send form drops its selections and hides the
		// keyboard.
		if (choocepatentview.getVisibility() == View.VISIBLE) {
			choocepatentview.setVisibility(View.GONE);
			sendview.setVisibility(View.VISIBLE);
		} else if (chooceteacherview.getVisibility() == View.VISIBLE) {
			chooceteacherview.setVisibility(View.GONE);
			sendview.setVisibility(View.VISIBLE);
		} else if (sendview.getVisibility() == View.VISIBLE) {
			sendview.clearChoose();
			hideKeyboard(sendview);
			sendview.setVisibility(View.GONE);
			recordView.setVisibility(View.VISIBLE);			
		}else if (recordView.getVisibility() == View.VISIBLE) {
			MainLogic.getIns().clearOagradelist();
			chooceteacherview.refreshView();
			finish();
		}else if(chooceschoolview.getVisibility() == View.VISIBLE){

			MainLogic.getIns().clearOagradelist();
			finish();

		}
	}
	@Override
	protected void onDestroy() {
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// Clears the static field only if no newer instance has replaced it, so destroying an
			// old activity does not disconnect a live one.
			if (handler == ownHandler) {
				handler = null;
			}
		}
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OAReplyActivity sets RESULT_CODE.SUCCESS after a reply or delete succeeds; any other
		// result leaves the list as it is.
		if(requestCode==AppApplication.REQUEST_CODE.REFRESH&&resultCode==AppApplication.RESULT_CODE.SUCCESS){
			recordView.refresh();
		}
	}
}
