/*
 * Shows a class's weekly plan: a goal row, seven day rows and an optional attached file. It also
 * lets the user open a past plan, create or edit one, and download and open the attachment.
 * onCreate binds the views, installs a static Handler and then requests the newest plan. Both
 * request methods fill the same rows and record the plan id and the attachment URL and name.
 * Results from the list and edit screens come back through onActivityResult, which reloads by id
 * or reloads the newest plan. A download runs on its own thread and talks back only through
 * sendHandlerMessage.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.DishBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseNewActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	/**
	 * ccs_id of the plan on screen, which is passed to the edit screen. It is set when
	 * reqForCourseLast gets a response, or at the start of reqForCourse whether or not that
	 * request succeeds.
	 */
	private String id;
	private ImageView bg;
	private ImageButton leftBtn,rightBtn;
	private RelativeLayout top,newBtn,editBtn,historyBtn;
	
	private TextView wk;
	private TextView title;
	private TextView time;
	
	private Intent intent;
	private RelativeLayout zhebi;
	private LinearLayout menuLayout; 
	
	/**
	 * week0 holds the goal and week1 to week7 hold Monday to Sunday. Each row is hidden whenever
	 * its text is empty.
	 */
	private LinearLayout week0; 
	private LinearLayout week1; 
	private LinearLayout week2; 
	private LinearLayout week3; 
	private LinearLayout week4; 
	private LinearLayout week5; 
	private LinearLayout week6; 
	private LinearLayout week7; 
	
	/**
	 * Texts for the week0 to week7 rows. The edit button reads them back, so a hidden row is also
	 * cleared to "" rather than left with the previous plan's text.
	 */
	private TextView tv0; 
	private TextView tv1; 
	private TextView tv2; 
	private TextView tv3; 
	private TextView tv4; 
	private TextView tv5; 
	private TextView tv6; 
	private TextView tv7; 

	private ProgressDialog pd;
	
	/**
	 * fileUrl is the csf_file value from the last response and fileName is the part of it after
	 * the last '/'. Both become "" when the plan has no attachment.
	 */
	private String fileName,fileUrl;
	private String cacheDir = Environment.getExternalStorageDirectory()+"/wk/file/";
	private LinearLayout fileLayout;
	private TextView loadBtn;
	/**
	 * Static, so the download thread can reach it without an activity reference. It belongs to the
	 * instance that last ran initHandler, and messages are dropped while it is null.
	 */
	private static Handler handler;
	/**
	 * Message codes for the handler: show the progress dialog, hide it with an optional toast
	 * text, and start FileActivity.
	 */
	private static final int SHOW_PRO = 1001;
	private static final int DISMISS_PRO = 1002;
	private static final int OPEN_FILE = 1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursenew_layout);
		
		context = this;
		initView();
		initHandler();
		reqForCourseLast();
	}

	public void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		
		historyBtn = (RelativeLayout) findViewById(R.id.historyBtn);
		historyBtn.setOnClickListener(this);
		editBtn = (RelativeLayout) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		newBtn = (RelativeLayout) findViewById(R.id.newBtn);
		newBtn.setOnClickListener(this);
		
		top = (RelativeLayout) findViewById(R.id.top);
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("周计划");
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		
		zhebi = (RelativeLayout) findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		
		week0 = (LinearLayout) findViewById(R.id.week0);
		week1 = (LinearLayout) findViewById(R.id.week1);
		week2 = (LinearLayout) findViewById(R.id.week2);
		week3 = (LinearLayout) findViewById(R.id.week3);
		week4 = (LinearLayout) findViewById(R.id.week4);
		week5 = (LinearLayout) findViewById(R.id.week5);
		week6 = (LinearLayout) findViewById(R.id.week6);
		week7 = (LinearLayout) findViewById(R.id.week7);

		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		
		bg = (ImageView) findViewById(R.id.bg);
		bg.setBackgroundResource(R.drawable.bgimgb1);
		
		fileLayout = (LinearLayout) findViewById(R.id.fileLayout);
		fileLayout.setOnClickListener(this);
		loadBtn = (TextView) findViewById(R.id.loadBtn);
		loadBtn.setOnClickListener(this);
		
		// All three known roles set the same backgrounds. Any other value, including the default
		// -1 when the key is missing, keeps the drawables from the layout.
		switch(ConfigApp.getConfig().getInt("root", -1)){
			case 0:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				loadBtn.setBackgroundResource(R.drawable.bg_top);
			break;
			case 1:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				loadBtn.setBackgroundResource(R.drawable.bg_top);
			break;
			case 2:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				loadBtn.setBackgroundResource(R.drawable.bg_top);
			break;
		}
		
		// New and edit stay visible only when root is 1 and is_graduate is not 0. is_graduate
		// defaults to 1, so a missing key does not hide them.
		int isGraduate = ConfigApp.getConfig().getInt("is_graduate", 1);
		if(isGraduate==0||(ConfigApp.getConfig().getInt("root", -1)!=1)){
			newBtn.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
		}
		
	}
	
	private void initHandler(){
		// Created on the UI thread, so messages posted from the download thread are handled on
		// that thread, where the dialog, toast and activity start can run.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SHOW_PRO:
					HttpUtil.showProgress(context, "下载附件",
							"正在为您下载附件", false);
					break;
				case DISMISS_PRO:
					HttpUtil.disProgress();
					// Expects a non-null obj. A successful download sends "", which shows no
					// toast, and a failure sends the error text.
					if (!StringUtil.isStringEmpty(msg.obj.toString()))
						Toast.makeText(context, msg.obj.toString(),
								Toast.LENGTH_LONG).show();
					break;
				case OPEN_FILE:
					// Reads fileName when the message is handled, not when it was sent, so it uses
					// whatever plan was loaded last.
					Intent intent = new Intent(context, FileActivity.class);
					intent.putExtra("fileName", fileName);
					intent.putExtra("cacheDir", cacheDir);
					startActivity(intent);
					break;
				}
			};
		};
	}
	
	/**
	 * Wraps o in a message for the shared handler. If initHandler has not run yet, the message is
	 * silently dropped.
	 */
	public static void sendHandlerMessage(int what, Object o) {
		if (handler != null) {
			Message message = handler.obtainMessage(what, o);
			handler.sendMessage(message);
		}
	}
	
    @Override
    protected void onDestroy() {
    	// Empties the shared list that onActivityResult indexes for history picks, so a pick only
    	// resolves while this screen is alive.
    	MainLogic.getIns().getDishlist().clear();
    	System.gc();
        super.onDestroy();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.leftBtn:
				finish();
			break;
			case R.id.rightBtn:
				// The menu and the dimming overlay open only from
				// the GONE state. Any other state, INVISIBLE included, closes them.
				if(menuLayout.getVisibility()==View.GONE){
					menuLayout.setVisibility(View.VISIBLE);
					zhebi.setVisibility(View.VISIBLE);
				}else{
					menuLayout.setVisibility(View.GONE);
					zhebi.setVisibility(View.GONE);
				}
			break;
			case R.id.editBtn:
				// Sends the current title, goal, day texts and id so the edit screen starts from
				// what is shown. REFRESH brings the saved result back to onActivityResult.
				Intent intent = new Intent(context,CourseEditActivity.class);
				intent.putExtra("name", title.getText().toString());
				intent.putExtra("goal", tv0.getText().toString());
				intent.putExtra("week1", tv1.getText().toString());
				intent.putExtra("week2", tv2.getText().toString());
				intent.putExtra("week3", tv3.getText().toString());
				intent.putExtra("week4", tv4.getText().toString());
				intent.putExtra("week5", tv5.getText().toString());
				intent.putExtra("week6", tv6.getText().toString());
				intent.putExtra("week7", tv7.getText().toString());
				intent.putExtra("isEdit", true);
				intent.putExtra("id", id);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
				menuLayout.setVisibility(View.GONE);
				zhebi.setVisibility(View.GONE);
			break;
			case R.id.loadBtn:
				// A file already in the cache opens at once. Otherwise the progress dialog is
				// shown and the file is fetched into cacheDir. The handler then opens it once the
				// download succeeds.
				if (IfExists(fileName)) {
					sendHandlerMessage(OPEN_FILE, null);
				} else {
					sendHandlerMessage(SHOW_PRO, null);
					downloadFile(fileUrl, cacheDir + "/" + fileName);
				}
			break;
			case R.id.historyBtn:
				// Explicitly uses the field, because a plain intent here names the local declared
				// in the editBtn case.
				this.intent = new Intent(context, CourseListActivity.class);
				startActivityForResult(this.intent, AppApplication.REQUEST_CODE.REQ_FOR_ID);
				menuLayout.setVisibility(View.GONE);
				zhebi.setVisibility(View.GONE);
			break;
			case R.id.newBtn:
				// intent here is the local declared in the editBtn case, whose scope runs to the
				// end of the switch. This branch does not touch the field.
				intent = new Intent(context,CourseEditActivity.class);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
				menuLayout.setVisibility(View.GONE);
				zhebi.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**
	 * Returns true only for a non-null, non-empty package name that the package manager resolves.
	 * GET_UNINSTALLED_PACKAGES also counts packages that are uninstalled but whose data is kept.
	 * Any other case returns false.
	 */
	public boolean checkPackage(String uri) {
		if (uri != null && !"".equals(uri)) {
			try {
				context.getPackageManager().getApplicationInfo(uri,
						PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Loads the newest plan for a class. A non-zero root takes the class id from config, and root
	 * 0 takes it from MainLogic's current class. The default here is 0, so a missing root key uses
	 * the current class. The dialog opened first is closed in onfinish.
	 */
	public void reqForCourseLast(){
        pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if(ConfigApp.getConfig().getInt("root", 0)!=0){
				data.put("ccs_class_id", ConfigApp.getConfig().getString("classId",""));
			}else{
				data.put("ccs_class_id",MainLogic.getIns().getCurClass().getId()+"");
			}
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",""));
			data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
			param.put("biz", "com.api.v2.course.schedule.new");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param,
			new IApiResponseJson() {
				@Override
				public void onResponse(JSONObject response) {
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Only code "0" updates the screen, and a missing data object leaves it
					// unchanged. Any other code shows the server message as a toast.
					if(returnCode.equals("0")){
						if(data!=null){
							// Stored only here, so edit and the onActivityResult reload act on the
							// plan the server called newest.
							id=data.optString("ccs_id");
							title.setText(data.optString("ccs_title"));
							// Keeps at most the first 19 characters, enough for a "yyyy-MM-dd
							// HH:mm:ss" timestamp without anything after it.
							time.setText(StringUtil.subString(data.optString("ccs_create_time"), 0, 19));
							// Each of the eight blocks shows its row only when the field is
							// non-empty. Otherwise it hides the row and clears its text, so no
							// text from a previously shown plan stays behind.
							if(!StringUtil.isStringEmpty(data.optString("ccs_goal"))){
								week0.setVisibility(View.VISIBLE);
								tv0.setText(data.optString("ccs_goal"));
							}else{
								week0.setVisibility(View.GONE);
								tv0.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_monday_content"))){
								week1.setVisibility(View.VISIBLE);
								tv1.setText(data.optString("ccs_monday_content"));
							}else{
								week1.setVisibility(View.GONE);
								tv1.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_tuesday_content"))){
								week2.setVisibility(View.VISIBLE);
								tv2.setText(data.optString("ccs_tuesday_content"));
							}else{
								week2.setVisibility(View.GONE);
								tv2.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_wednesday_content"))){
								week3.setVisibility(View.VISIBLE);
								tv3.setText(data.optString("ccs_wednesday_content"));
							}else{
								week3.setVisibility(View.GONE);
								tv3.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_thursday_content"))){
								week4.setVisibility(View.VISIBLE);
								tv4.setText(data.optString("ccs_thursday_content"));
							}else{
								week4.setVisibility(View.GONE);
								tv4.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_friday_content"))){
								week5.setVisibility(View.VISIBLE);
								tv5.setText(data.optString("ccs_friday_content"));
							}else{
								week5.setVisibility(View.GONE);
								tv5.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_saturday_content"))){
								week6.setVisibility(View.VISIBLE);
								tv6.setText(data.optString("ccs_saturday_content"));
							}else{
								week6.setVisibility(View.GONE);
								tv6.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_sunday_content"))){
								tv7.setText(data.optString("ccs_sunday_content"));
								week7.setVisibility(View.VISIBLE);
							}else{
								week7.setVisibility(View.GONE);
								tv7.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("csf_file"))){
								fileUrl = data.optString("csf_file");
								// For "a/b/plan.doc" the last '/' is at index 3, so fileName is
								// "plan.doc". A URL with no '/' gives index -1, and the whole
								// string becomes the name.
								int index = fileUrl.lastIndexOf("/");
								fileName = fileUrl.substring(index + 1, fileUrl.length());
								fileLayout.setVisibility(View.VISIBLE);
							} else {
								// Clearing both fields and hiding fileLayout keeps the load button
								// out of reach when there is nothing to download.
								fileUrl = "";
								fileName = "";
								fileLayout.setVisibility(View.GONE);
							}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onErrorResponse() {
				}
				@Override
				public void onfinish() {
					pd.dismiss();
				}
			});
	}
	
	/**
	 * Same display logic as reqForCourseLast, but fetches one plan by ccs_id through a different
	 * request. It sends only the token and id, not a class id.
	 */
	public void reqForCourse(String id){
        pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("ccs_id", id);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",""));
			param.put("biz", "com.api.v1.course.schedule.detail");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Set before the request, so a failed or empty response still leaves id pointing at the
		// requested plan while the screen shows the old one.
		this.id = id;
		ApiManage.getApiManage().postHttpJson(this, param,
			new IApiResponseJson() {
				@Override
				public void onResponse(JSONObject response) {
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if(returnCode.equals("0")){
						if(data!=null){
							title.setText(data.optString("ccs_title"));
							time.setText(StringUtil.subString(data.optString("ccs_create_time"), 0, 19));
							if(!StringUtil.isStringEmpty(data.optString("ccs_goal"))){
								week0.setVisibility(View.VISIBLE);
								tv0.setText(data.optString("ccs_goal"));
							}else{
								week0.setVisibility(View.GONE);
								tv0.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_monday_content"))){
								week1.setVisibility(View.VISIBLE);
								tv1.setText(data.optString("ccs_monday_content"));
							}else{
								week1.setVisibility(View.GONE);
								tv1.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_tuesday_content"))){
								week2.setVisibility(View.VISIBLE);
								tv2.setText(data.optString("ccs_tuesday_content"));
							}else{
								week2.setVisibility(View.GONE);
								tv2.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_wednesday_content"))){
								week3.setVisibility(View.VISIBLE);
								tv3.setText(data.optString("ccs_wednesday_content"));
							}else{
								week3.setVisibility(View.GONE);
								tv3.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_thursday_content"))){
								week4.setVisibility(View.VISIBLE);
								tv4.setText(data.optString("ccs_thursday_content"));
							}else{
								week4.setVisibility(View.GONE);
								tv4.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_friday_content"))){
								week5.setVisibility(View.VISIBLE);
								tv5.setText(data.optString("ccs_friday_content"));
							}else{
								week5.setVisibility(View.GONE);
								tv5.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_saturday_content"))){
								week6.setVisibility(View.VISIBLE);
								tv6.setText(data.optString("ccs_saturday_content"));
							}else{
								week6.setVisibility(View.GONE);
								tv6.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("ccs_sunday_content"))){
								tv7.setText(data.optString("ccs_sunday_content"));
								week7.setVisibility(View.VISIBLE);
							}else{
								week7.setVisibility(View.GONE);
								tv7.setText("");
							}
							if(!StringUtil.isStringEmpty(data.optString("csf_file"))){
								fileUrl = data.optString("csf_file");
								int index = fileUrl.lastIndexOf("/");
								fileName = fileUrl.substring(index + 1, fileUrl.length());
								fileLayout.setVisibility(View.VISIBLE);
							} else {
								fileUrl = "";
								fileName = "";
								fileLayout.setVisibility(View.GONE);
							}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onErrorResponse() {
				}
				@Override
				public void onfinish() {
					pd.dismiss();
				}
			});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the history list, resultCode is used as an index into MainLogic's dish list, and -1
		// means nothing was chosen. For example, a resultCode of 2 loads the plan whose id is
		// third in that list.
		if(requestCode==AppApplication.REQUEST_CODE.REQ_FOR_ID&&(resultCode!=-1)){
			this.reqForCourse(MainLogic.getIns().getDishlist().get(resultCode).getId());
		}
		// After a successful save, an "id" extra reloads that plan. Without result data, the
		// newest plan is fetched instead.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			if (data != null) {
					String id = data.getStringExtra("id");
					this.reqForCourse(id);
				}else{
					this.reqForCourseLast();
				}
		}
	}
	
	/**
	 * True only if cacheDir exists and already holds the named file. A missing directory is
	 * created and false is returned, so the caller goes on to download into it.
	 */
	private boolean IfExists(String filePath) {
		boolean flag = false;
		File f = new File(cacheDir);
		if (f.exists()) {
			File file = new File(cacheDir + "/" + filePath);
			if (file.exists()) {
				flag = true;
			}
		} else {
			f.mkdirs();
		}
		return flag;
	}
	
    /**
     * Runs on a new thread, so the UI thread is not blocked, and streams furl into fname in
     * 1024-byte chunks. Success sends DISMISS_PRO with "" and then OPEN_FILE, in that order, so
     * the dialog closes before the file screen opens.
     */
    private void downloadFile(final String furl, final String fname){
    	new Thread(){  
            public void run(){  
               try {
				URL  Url = new URL(furl);  
				File f= new File(fname);
				URLConnection con = Url.openConnection(); 
				InputStream is = con.getInputStream();
				byte[]  bs= new byte[1024]; 
				int len;
				OutputStream os = null;
				try {
					os = new FileOutputStream(fname);
					while((len=is.read(bs))!=-1){
						os.write(bs, 0, len);
					}
					os.close();
				} catch (IOException e) {
					// Closes the output stream before the delete below, so the partly written file
					// is not left open.
					if (os != null) {
						try {
							os.close();
						} catch (IOException ignored) {
						}
					}
					// A partial file must not stay behind, or IfExists would treat it as cached
					// and open it next time.
					f.delete();
					// Rethrown so the outer catch reports the failure, after the finally closes
					// the input stream.
					throw e;
				} finally {
					is.close();
				}
				sendHandlerMessage(DISMISS_PRO, "");
				sendHandlerMessage(OPEN_FILE, null);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL and an I/O failure both end with the same toast. A partly written file
				// is deleted before an I/O failure gets here.
				sendHandlerMessage(DISMISS_PRO, "附件下载失败");
			} catch (IOException e) {
				e.printStackTrace();
				sendHandlerMessage(DISMISS_PRO, "附件下载失败");
			}  
            }  
       }.start();  
    }
	
}
