/*
 * Hosts four stacked panels (the leave form, a date picker, the leave record list and the record
 * edit form) and switches which one is visible in response to handler messages. Callers, including
 * onCreate, post a message code and payload through the static sendHandlerMessage. The message
 * reaches the handler built in initHandler, where each case fills a panel from the payload and
 * shows or hides panels. The type field records which form opened the date picker, so
 * onBackPressed returns to that form. onDestroy detaches the static handler only if it still
 * belongs to this instance.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.DateOfWK;
import com.example.wk.bean.LeaveRecords;
import com.example.wk.util.ConfigApp;
import com.example.wk.view.DateView;
import com.example.wk.view.LeaveEditView;
import com.example.wk.view.LeaveRecordsView;
import com.example.wk.view.LeaveView;
import com.example.wkevolve.act.R;

public class LeaveMainActivity extends BaseActivity {
	private LeaveView leaveView;
	private DateView dateView;
	private LeaveRecordsView leaveRecordsView;
	private LeaveEditView mLeaveEditView;
	
	/**
	 * Message codes: TO_DATE, TO_START and TO_END serve the leave form; the NEW variants serve the
	 * edit form; TO_RECORDS and TO_EDIT move between the record list and the edit form.
	 */
	public static final int TO_RECORDS=1000;
	public static final int TO_DATE=1001;

	public static final int TO_BACK=1002;
	public static final int TO_START=1003;
	public static final int TO_END=1004;
	public static final int TO_EDIT=1005;
	public static final int TO_STARTNEW=1006;
	public static final int TO_ENDNEW=1007;
	public static final int TO_DATENEW=1008;
	
	/**
	 * Static so other code can reach the live activity through sendHandlerMessage; each onCreate
	 * replaces it, and ownHandler remembers which handler this instance created.
	 */
	private static Handler handler;
	private Handler ownHandler;
	
	/**
	 * "100" means the date picker was opened from the leave form and "101" means it was opened
	 * from the edit form; TO_DATE and TO_DATENEW set it, and onBackPressed reads it.
	 */
	private String type="100";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemain);
		initHandler();
		// Must follow initHandler so that it captures the handler just created by this instance.
		ownHandler=handler;
		initView();
		String titleString=getIntent().getStringExtra("TITLE");
		// A TITLE extra equal to "101" triggers leaveView.performclick() as soon as the views are
		// bound.
		if (titleString!=null&&titleString.equals("101")) {
			leaveView.performclick();
		}
		
		//is_graduate为0时，直接显示请假记录
		if(ConfigApp.getConfig().getInt("is_graduate", 1)==0)
		{
			// Sent through the handler rather than called directly, so the record list is switched
			// in when the queued message runs after onCreate.
			sendHandlerMessage(TO_RECORDS, null);
		}
	}

	private void initView(){
		leaveView=(LeaveView) findViewById(R.id.leave);
		dateView=(DateView) findViewById(R.id.date);
		leaveRecordsView=(LeaveRecordsView) findViewById(R.id.leaverecords);
		mLeaveEditView=(LeaveEditView) findViewById(R.id.leaveedit);
	}
	
	private void initHandler(){
		// The no-argument Handler binds to the creating thread's looper, here the main thread, so
		// every case below may touch views.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DateOfWK d;
				switch (msg.what) {
				case TO_RECORDS:
					// Requests records with argument 1, then shows only the list and hides both
					// forms.
					leaveRecordsView.requestForLeaveRecords(1);
					leaveRecordsView.setVisibility(View.VISIBLE);
					leaveView.setVisibility(View.GONE);
					mLeaveEditView.setVisibility(View.GONE);
					break;
				case TO_STARTNEW:
					d=(DateOfWK) msg.obj;
					// Dates are joined as year.month.day with no zero padding, so month 3 appears
					// as "3", not "03".
					mLeaveEditView.setStart(
							new StringBuilder()
							.append(d.getYear())
							.append(".")
							.append(d.getMonth())
							.append(".")
							.append(d.getDay())
					        .toString());
					dateView.setVisibility(View.GONE);
					mLeaveEditView.setVisibility(View.VISIBLE);
					break;
				case TO_ENDNEW:
					d=(DateOfWK) msg.obj;
					mLeaveEditView.setEnd(
							new StringBuilder()
							.append(d.getYear())
							.append(".")
							.append(d.getMonth())
							.append(".")
							.append(d.getDay())
					        .toString());
					dateView.setVisibility(View.GONE);
					mLeaveEditView.setVisibility(View.VISIBLE);
					break;
				case TO_EDIT:
					LeaveRecords lr=(LeaveRecords) msg.obj;
					String id=lr.getId();
					// The record's id is stored on AppApplication before the edit form is filled
					// with the record's explanation, dates and type.
					AppApplication.setLrId(id);
					
					mLeaveEditView.setContent(lr.getExplain());
					mLeaveEditView.setStart(lr.getStartTime());
					mLeaveEditView.setEnd(lr.getEndTime());
					mLeaveEditView.setCheckedType(lr.getType());
					
					leaveRecordsView.setVisibility(View.GONE);
					mLeaveEditView.setVisibility(View.VISIBLE);
					break;
				case TO_DATENEW:
					type="101";
					// msg.obj may be any object whose toString is an integer, such as the Integer
					// 2 or the string "2"; anything else makes Integer.valueOf throw.
					dateView.setType(Integer.valueOf(msg.obj.toString()));
					dateView.setVisibility(View.VISIBLE);
					mLeaveEditView.setVisibility(View.GONE);
					break;
				case TO_DATE:
					// Unlike TO_DATENEW, this hides the leave form, and the "100" value makes back
					// from the date view restore it.
					type="100";
					dateView.setType(Integer.valueOf(msg.obj.toString()));
					dateView.setVisibility(View.VISIBLE);
					leaveView.setVisibility(View.GONE);
					break;
				case TO_START:
					d=(DateOfWK) msg.obj;
					leaveView.setStart(
							new StringBuilder()
							.append(d.getYear())
							.append(".")
							.append(d.getMonth())
							.append(".")
							.append(d.getDay())
					        .toString());
					dateView.setVisibility(View.GONE);
					leaveView.setVisibility(View.VISIBLE);
					break;
				case TO_END:
					d=(DateOfWK) msg.obj;
					leaveView.setEnd(
							new StringBuilder()
							.append(d.getYear())
							.append(".")
							.append(d.getMonth())
							.append(".")
							.append(d.getDay())
					        .toString());
					dateView.setVisibility(View.GONE);
					leaveView.setVisibility(View.VISIBLE);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				}
				
			}
		};
	}
	
	public static void sendHandlerMessage(int what,Object object){
		// Does nothing when no handler is registered, that is before the first onCreate or after
		// the owning activity has been destroyed.
		if(handler!=null){
			Message msg=handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops any queued messages so that none are handled after this activity's views are gone.
		if(ownHandler!=null){
			ownHandler.removeCallbacksAndMessages(null);
		}
		// Clears the static reference only if no newer instance has replaced it, so destroying an
		// old activity leaves a newer one reachable.
		if(handler==ownHandler){
			handler=null;
		}
		ownHandler=null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		//请假页可见或is_graduate为0时直接退出
		if(leaveView.getVisibility()==View.VISIBLE||ConfigApp.getConfig().getInt("is_graduate", 1)==0){
			finish();
		}else if(leaveRecordsView.getVisibility()==View.VISIBLE){
			leaveRecordsView.setVisibility(View.GONE);
			leaveView.setVisibility(View.VISIBLE);
		}else if(dateView.getVisibility()==View.VISIBLE){
			dateView.setVisibility(View.GONE);
			if(type.equals("100")){
				leaveView.setVisibility(View.VISIBLE);
			}else if(type.equals("101")){
				mLeaveEditView.setVisibility(View.VISIBLE);
			}
		}else if(mLeaveEditView.getVisibility()==View.VISIBLE){
			mLeaveEditView.setVisibility(View.GONE);
			leaveRecordsView.setVisibility(View.VISIBLE);
		}
	}
}
