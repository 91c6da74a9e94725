/*
 * Lets a user pick students and send them an office notice. The constructor inflates the layout,
 * and initView wires up the send, back and add-recipient controls and a student picker view.
 * Tapping add loads the student list once through reqGetList and initData into the shared
 * MainLogic array, then shows the picker. The picker's confirm and cancel callbacks copy between
 * each Student's checked and checkedSure flags and refresh the names and count labels. Send checks
 * the length, recipients and content, posts the notice as JSON, and reports the result by toast
 * and an activity handler message.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.bean.Student;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.Constant;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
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

/**
 * One onClick handles all four clickable views, switching on the view id.
 */
public class AddOAForStudentView extends RelativeLayout implements View.OnClickListener{

	private Context ctx;
	private AddOAListDialogView addOaListDialogView;
	private EditText content;
	private TextView noticesend;
	private TextView wk;
	private ImageButton leftBtn;
	private ImageView btnAddPersons;
	RelativeLayout r_addLayout;
	private TextView edit_sendto;
	private TextView t_count;
	/**
	 * Created in reqGetList and dismissed only in that request's onfinish callback.
	 */
	private ProgressDialog pd;
	private TextView hintTv;
	CheckBox checkBox_isMs;
 
	/**
	 * The content must be inflated before initView runs, because initView finds every child by id
	 * and would get null otherwise.
	 */
	public AddOAForStudentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.addoateacher, this);
		initView();
	}

	public void initView() {
		checkBox_isMs = (CheckBox) findViewById(R.id.checkBox_isMs);
		checkBox_isMs.setChecked(false);
		noticesend = (TextView) findViewById(R.id.noticesend);
		edit_sendto=(TextView) findViewById(R.id.edit_sendto);
		t_count=(TextView) findViewById(R.id.t_count);
		t_count.setText("已选0人");
		content=(EditText) findViewById(R.id.content);
		noticesend.setOnClickListener(this);
		wk=(TextView) findViewById(R.id.wk);
		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		btnAddPersons=(ImageView) findViewById(R.id.btnAddPersons);
		btnAddPersons.setOnClickListener(this);
		r_addLayout=(RelativeLayout) findViewById(R.id.r_addLayout);
		r_addLayout.setOnClickListener(this);
		hintTv = (TextView)findViewById(R.id.hintTv);
		hintTv.setText("输入字数超过"+Constant.MESSAGE_LENGTH+"字，信息无法发送");
		addOaListDialogView=(AddOAListDialogView) findViewById(R.id.addOAForTeacherView);
		// On confirm, each student's current tick becomes its confirmed tick (checkedSure).
		// Example: with three students and only A and C ticked, the recipient text becomes "A C "
		// and the count reads 2.
		addOaListDialogView.setBack(new AddOAListDialogView.CallBack() {
			@Override
			public void onResult() {
				String sendto="";
				int count=0;
				for(int i=0;i<MainLogic.getIns().getStudent().length;i++){
					Student st=MainLogic.getIns().getStudent()[i];
					if(st.isChecked()){
						st.setCheckedSure(true);
						sendto=sendto+st.getName()+" ";
						count++;
					}else{
						st.setCheckedSure(false);
					}
				}
				edit_sendto.setText(sendto);
				t_count.setText("已选"+count+"人");
			}
			@Override
			public void onCancle() {
				oncanclse();
			}
		});
		// The picker stays hidden until the add button or the add row is tapped.
		addOaListDialogView.setVisibility(View.GONE);
		hintTv.setText("输入字数超过"+Constant.MESSAGE_LENGTH+"字，信息无法发送");
		content.addTextChangedListener(new TextWatcher() {				
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The hint shows only while the length is strictly greater than MESSAGE_LENGTH, so
				// a text of exactly that length is allowed. This matches the check in onClick.
				if(content.getText().toString().length() > Constant.MESSAGE_LENGTH){
					hintTv.setVisibility(View.VISIBLE);
				}else{
					hintTv.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});
	} 

	// Restores the last confirmed selection when the dialog is cancelled
	private void oncanclse(){
		String sendto="";
		int count=0;
		for(int i=0;i<MainLogic.getIns().getStudent().length;i++){
			Student st=MainLogic.getIns().getStudent()[i];
			// This is the reverse of onResult: the confirmed flag overwrites the current tick, so
			// ticks changed in the picker since the last confirm are dropped.
			if(st.isCheckedSure()){
				st.setChecked(true);
				sendto=sendto+st.getName()+" ";
				count++;
			}else{
				st.setChecked(false);
			}
		}
		edit_sendto.setText(sendto);
		t_count.setText("已选"+count+"人");
	}
	
	/**
	 * Checks, in order, that a student list exists, that the content is not blank, and that at
	 * least one student is ticked, then posts the notice.
	 */
	private void reqSendOA() { 

		// Catches the case where the picker was never loaded; an empty array is rejected the same
		// way.
		if(MainLogic.getIns().getStudent() == null || MainLogic.getIns().getStudent().length == 0){
			Toast.makeText(ctx, "收件人不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String t_content = content.getText().toString();
		// Only space characters are stripped here, so text made of other whitespace still passes.
		if(t_content.replace(" ", "").equals("")){
			Toast.makeText(ctx, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject param = null;	
		JSONObject data = new JSONObject();
		  JSONObject map=new JSONObject();
		  try{
			  param=new JSONObject();
			  data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
			  data.put("uac_id",ConfigApp.getConfig().getString("newId", ""));
			  JSONArray array = new JSONArray();
				for(int i=0;i<MainLogic.getIns().getStudent().length;i++){
					Student st=MainLogic.getIns().getStudent()[i];
					if(st.isChecked()){
						// Recipients come from the live isChecked flag, not checkedSure, and each
						// id is sent as a string.
						array.put(st.getId()+"");
					}
				}
				// Catches the case where the list is loaded but nothing is ticked. Returning here
				// happens before the progress dialog is shown, so nothing is left to dismiss.
				if(array.length() == 0){
					Toast.makeText(ctx, "收件人不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				data.put("one_receiver",array);
				data.put("one_content",t_content);
				// The checkbox is sent as the string "1" or "0", not a boolean.
				data.put("is_msg",checkBox_isMs.isChecked() ? "1" : "0");
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				param.put("biz","com.api.v2.office.notice.create");
				param.put("data",data);	 
				     map.put("params",param);
		  }catch(JSONException e){
			e.printStackTrace();   
		  } 
		  List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());

			npList.add(bn);
			// The progress shown here is dismissed in both onResult and onError, so each path
			// closes it.
			HttpUtil.showProgress(ctx, null, "正在发送...");
			HttpUtil.httpExecute("https://wk.example/api", npList,"POST",new HttpResultCallback<String>(){

				@Override
				public void onHandlerPost(String object) {
					
				}

				@Override
				public String onResult(String result) {
					try {
						HttpUtil.disProgress();
						JSONObject response = new JSONObject(result);
						LogUtil.e("response", response.toString());
						String returnCode=response.optString("code");
						String returnMessage=response.optString("message");
						// Only the code "0" counts as success. On success the activity is sent
						// SENDEND; otherwise the server's message is shown.
						if(returnCode.equals("0")){
							HttpUtil.showToast(ctx, "发送成功");
							OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.SENDEND, null);
						}else{
							HttpUtil.showToast(ctx, returnMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
						// A response that is not valid JSON makes this callback return null
						// instead of the raw text.
						result = null;
					}
					return result;
				}

				@Override
				public void onError(String error, Exception exception) {
					HttpUtil.disProgress();
					// The error text is compared exactly against the network-failure message to
					// choose between the network and the generic error string.
					if(error.equals("无法连接到网络，请检查您的网络环境！")){
						HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
					}else{
						HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
					}
				}
				
			});
		
	}

	/**
	 * 获取需要练习人列表
	 */
	private void reqGetList() {

		// This dialog stays up until onfinish, whatever the outcome of the request.
		pd=ProgressDialog.show(ctx, "", "正在加载...");
		JSONObject param = null;	
		JSONObject data = new JSONObject();
		try{
			param = new JSONObject();
			// The school id and the token come from stored config; a missing key falls back to an
			// empty string.
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId", ""));
			  data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			  param.put("biz","com.api.v1.department.staff.find");
			
			param.put("data",data);
		}catch(JSONException e){
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {						
			@Override
			public void onResponse(JSONObject response) {						
				String returnCode=response.optString("code");
				String returnMessage=response.optString("message");
				JSONObject data=response.optJSONObject("data");
				// The picker opens only when the code is "0" and a data object is present.
				// onErrorResponse does nothing, so a failed request just closes the dialog.
				if(returnCode.equals("0")){
					if(data!=null){
						 initData(data);
						 addOaListDialogView.setVisibility(View.VISIBLE);
					}
				}else{  
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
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
	 * Builds a new Student array from "student_items" and replaces the shared array in MainLogic.
	 * Every entry starts unchecked, so any earlier selection state is not carried over.
	 */
	private void initData(JSONObject data) {	
		JSONArray student_itemsArray;
		// If any item lacks one of the four keys, getString throws and the catch leaves the shared
		// array unchanged, so no partial list is stored.
		try {
			student_itemsArray = data.optJSONArray("student_items");
			Student[] ss = new Student[student_itemsArray.length()];
			for(int i = 0; i < student_itemsArray.length(); i ++){
				Student s = new Student();
				s.setId(student_itemsArray.optJSONObject(i).getString("usr_id"));
				s.setGravatar(student_itemsArray.optJSONObject(i).getString("usr_avatar"));
				s.setName(student_itemsArray.optJSONObject(i).getString("usr_name"));
				// The birthday field is filled from the item's "grd_datetime" value.
				s.setBirthday(student_itemsArray.optJSONObject(i).getString("grd_datetime"));
				s.setChecked(false);
				ss[i] = s;
			}
			MainLogic.getIns().setStudent(ss);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noticesend:
			// This applies the same strict limit as the text watcher before any of reqSendOA's
			// checks run.
			if(content.getText().toString().length() > Constant.MESSAGE_LENGTH){
				Toast.makeText(ctx, "输入字数超过"+Constant.MESSAGE_LENGTH+"字，信息无法发送", Toast.LENGTH_LONG).show();
			}else{
				reqSendOA();
			}
			break;
		case R.id.leftBtn:
			OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_BACK, null);
			break;
		case R.id.btnAddPersons:
			// The list is fetched only while the shared array is null or empty; later taps reuse
			// the cached students and their ticks.
			if(null == MainLogic.getIns().getStudent() || MainLogic.getIns().getStudent().length <= 0){
				reqGetList();
			}else{
				addOaListDialogView.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.r_addLayout:
				// Tapping the surrounding row does the same as tapping the add button.
				btnAddPersons.performClick();
				break;
		default:
			break;
		}
	}
}
