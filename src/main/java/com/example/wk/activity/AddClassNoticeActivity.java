/*
 * Lets the user write a class notice, pick recipients from the class's students and post the
 * notice to the server. Students are fetched once through ApiManage into the array held by
 * MainLogic.getIns(). Each Student then carries two flags: checked, the live ticks in
 * StudentListDialogView, and checkedSure, the last confirmed choice. onResult copies live to
 * confirmed and oncanclse copies confirmed back to live. Sending checks the length, recipients and
 * content, then posts one "params" form field. onDestroy swaps in an empty array, so the next
 * visit fetches the list again.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.Student;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.Constant;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.view.StudentListDialogView;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClassNoticeActivity extends BaseActivity implements View.OnClickListener{

	String type="";
	private Context context;
	private ImageButton leftBtn;
	private TextView wk;
	private EditText 	content;
	private TextView t_count;
	private ImageView btnAddPersons;
	RelativeLayout r_addLayout;
	CheckBox checkBox_isMs;
	/**
	 * Overlay declared in the layout and shown or hidden through its visibility rather than opened
	 * as a dialog; the back key and its callbacks decide when it closes.
	 */
	private StudentListDialogView studentListDialogView;
	private ProgressDialog pd;
	private TextView hintTv;
	private TextView edit_sendto;
	private TextView noticesend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addclassnotice);
		context =this;
		initView();
	}
	
	/**
	 * @Description:系统按键监听
	 * 
	 */
	@Override
	public void onBackPressed() {

		// While the student list is open, the back key behaves like cancel: it hides the list and
		// rolls the ticks back to the confirmed set instead of leaving the screen.
		if(studentListDialogView.getVisibility() == View.VISIBLE){
			studentListDialogView.setVisibility(View.GONE);
			oncanclse();
		}else{
			super.onBackPressed();
		}
	}
	
	public void initView(){
		checkBox_isMs = (CheckBox) findViewById(R.id.checkBox_isMs);
		checkBox_isMs.setChecked(false);
		noticesend = (TextView) findViewById(R.id.noticesend);
		edit_sendto = (TextView) findViewById(R.id.edit_sendto);
		t_count = (TextView) findViewById(R.id.t_count);
		// Starts the counter at zero, matching the empty recipient text before anything is
		// confirmed.
		t_count.setText(R.string.yixuan0ren);
		content = (EditText) findViewById(R.id.content);
		
		noticesend.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		btnAddPersons = (ImageView) findViewById(R.id.btnAddPersons);
		btnAddPersons.setOnClickListener(this);
		
		
		type= getIntent().getStringExtra("type");
		r_addLayout = (RelativeLayout) findViewById(R.id.r_addLayout);
		r_addLayout.setOnClickListener(this);
		
		studentListDialogView = (StudentListDialogView) findViewById(R.id.studentListDialogView);
		studentListDialogView.setBack(new StudentListDialogView.CallBack() {

			// Confirm the current selection and show the chosen recipients
			@Override
			public void onResult() {
					// Example: students A, B and C with A and C ticked give sendto "A C " (note
					// the trailing space) and a count of 2; B's confirmed flag is cleared so a
					// later cancel will not restore it.
					String sendto = "";
					int countChecked = 0;
					for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
						Student st = MainLogic.getIns().getStudent()[i];
						if(st.isChecked()){
							st.setCheckedSure(true);
							sendto = sendto + st.getName()+" ";
							countChecked++;
						}else{
							st.setCheckedSure(false);
						}
						
					}
					edit_sendto.setText(sendto);
					AddClassNoticeActivity.
					this.t_count.setText(getString(R.string.yixuan)+countChecked+getString(R.string.ren));
			}

			@Override
			public void onCancle() {
				oncanclse();
			}
		});
		// Hidden until btnAddPersons is pressed and a non-empty student array exists.
		studentListDialogView.setVisibility(View.GONE);
		
		hintTv = (TextView)this.findViewById(R.id.hintTv);
	 	hintTv.setText("输入字数超过" + Constant.MESSAGE_LENGTH +"字，信息无法发送");
	 	
	 	content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the changed span, so the hint follows the
				// total length after every edit; onClick repeats the same limit check before
				// sending.
				if(content.getText().toString().length() > Constant.MESSAGE_LENGTH){
					hintTv.setVisibility(View.VISIBLE);
				}else{
					hintTv.setVisibility(View.GONE);

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}

	// Restore the last confirmed selection
	private void oncanclse() {
		// Inverse of onResult: every live tick is reset from checkedSure, so ticks changed in the
		// list but not confirmed are discarded, and the label and counter are rebuilt from the
		// confirmed names.
		String sendto = "";
		int countChecked = 0;
		for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
			Student st = MainLogic.getIns().getStudent()[i];
			if(st.isCheckedSure()){
				st.setChecked(true);
				sendto = sendto + st.getName()+" ";
				countChecked++;
			}else{
				st.setChecked(false);
			}
			
		}
		edit_sendto.setText(sendto);
		t_count.setText(getString(R.string.yixuan)+countChecked+getString(R.string.ren));
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared array makes the btnAddPersons check see length 0 next time, which
		// triggers a fresh reqGetStudnets instead of reusing stale ticks.
		MainLogic.getIns().setStudent(new Student[0]);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.noticesend://发信
			if(content.getText().toString().length() > Constant.MESSAGE_LENGTH){
				Toast.makeText(context, "输入字数超过" + Constant.MESSAGE_LENGTH +"字，信息无法发送", Toast.LENGTH_LONG).show();
			}else{
				reqSendNotice();
			}
			break;
		case R.id.r_addLayout:
			// Tapping the whole row is routed through the button so both share one code path.
			btnAddPersons.performClick();
			break;
		case R.id.btnAddPersons:
			// Reuses the cached student array when it has entries; otherwise the list is only
			// shown after the request returns.
			if(MainLogic.getIns().getStudent() != null && MainLogic.getIns().getStudent().length > 0){

				studentListDialogView.setVisibility(View.VISIBLE);
			}else{
				reqGetStudnets();
			}
			break;

		default:
			break;
		}
		
	}
	
	private void reqSendNotice() {
		// Recipients are judged by the confirmed-name label with spaces stripped, so no confirmed
		// student means an empty label and a refusal.
		if (edit_sendto.getText().toString().replace(" ", "").equals("")) {
			Toast.makeText(this, getString(R.string.shoujianrenbunengweikong), Toast.LENGTH_SHORT)
					.show();
		} else {

			String t_content = content.getText().toString();
			// Only the ASCII space is removed before the emptiness test, so content made of spaces
			// alone is rejected.
			if (t_content.replace(" ", "").equals("")) {
				Toast.makeText(this, getString(R.string.neirongbunengweikong), Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject param = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					// Identity and token come from stored config, defaulting to empty strings when
					// absent.
					data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
					data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
					JSONArray array = new JSONArray();
					// Uses the live checked flag; once the list has been closed by confirm, cancel
					// or back, it equals checkedSure, so these ids match the names shown.
					for (int i = 0; i < MainLogic.getIns().getStudent().length; i++) {
						Student st = MainLogic.getIns().getStudent()[i];
						if(st.isChecked()){
							array.put(st.getId()+"");
						}
					}
					data.put("cnr_receiver", array);
					data.put("cne_content", t_content);
					// The checkbox becomes the string "1" or "0" for the server.
					data.put("is_msg", checkBox_isMs.isChecked() ? "1" : "0");
					data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
					
					param.put("biz", "com.api.v2.class.notice.create");
					param.put("data", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole JSON request is serialised into a single form field named "params".
				List<NameValuePair> npList = new ArrayList<NameValuePair>();
				BasicNameValuePair bn = new BasicNameValuePair("params",param.toString());
				npList.add(bn);
				HttpUtil.showProgress(this, null, getString(R.string.zhengzaifasong));
				HttpUtil.httpExecute("https://admin.example/api",npList,"POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						try {
							// Progress is dismissed before parsing, so it closes on success,
							// server error and parse failure alike.
							HttpUtil.disProgress();
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							// Code "0" means the notice was created: the caller receives a success
							// result and the screen closes; any other code shows the server's
							// message.
							if(returnCode.equals("0")){
								HttpUtil.showToast(AddClassNoticeActivity.this, getString(R.string.fasongchenggong));
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							}else{
								HttpUtil.showToast(AddClassNoticeActivity.this, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// On unparsable text the callback returns null instead of the raw
							// string.
							result = null;
						}
						return result;
					}
					@Override
					public void onHandlerPost(String object) {

					}
					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// The network case is recognised only by exact equality with HttpUtil's
						// no-network message text; every other error gets the generic text.
						if(error.equals("无法连接到网络，请检查您的网络环境！")){
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}
				});
			}
		}

	}

	private void initData(JSONObject data) {
		// Builds a fresh array sized to "student_items", or of length 0 when that key is missing,
		// with every student unticked, and replaces the shared array wholesale.
		JSONArray student_itemsArray = data.optJSONArray("student_items");
		Student[] ss = new Student[student_itemsArray != null ? student_itemsArray.length() : 0];
		if(student_itemsArray != null){
			for (int i = 0; i < student_itemsArray.length(); i++) {
				Student s = new Student();
				s.setId(student_itemsArray.optJSONObject(i).optString("usr_id"));
				s.setGravatar(student_itemsArray.optJSONObject(i).optString("usr_avatar"));
				s.setName(student_itemsArray.optJSONObject(i).optString("usr_name"));
				s.setBirthday(student_itemsArray.optJSONObject(i).optString("grd_datetime"));
				s.setChecked(false);
				ss[i] = s;
			}
		}
		MainLogic.getIns().setStudent(ss);
	}
	
	private void reqGetStudnets() {
		// pd is dismissed in onfinish of the same request.
		pd=ProgressDialog.show(this, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz", "com.api.v1.growth.student.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				// With code "0" the list opens only if data is present and holds students; an
				// empty list gets a toast instead; any other code shows the server message.
				if(returnCode.equals("0")){
					if(data != null){
						initData(data);
						if(MainLogic.getIns().getStudent() != null && MainLogic.getIns().getStudent().length != 0){
							studentListDialogView.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(AddClassNoticeActivity.this, getString(R.string.meiyoukexuanshoujianren), Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(AddClassNoticeActivity.this, returnMessage, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onfinish() {
				pd.dismiss();
			}
			
			@Override
			public void onErrorResponse() {
				
			}
		});
		
	}
}
