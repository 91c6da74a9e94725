/*
 * A screen for composing a notice and sending it either to parents (type 101) or to teachers (type
 * 100). The caller must call initType first. onClick then routes the send button to
 * reqForSendParent or reqForSendTeacher. Each checks the text and the recipients, wraps a JSON
 * body in a single "params" form field, POSTs it, and reports the result through toasts and
 * OAHeadMainActivity handler messages. Recipient data lives in MainLogic: the three reqForSchool
 * methods load grade, teacher and department lists into it. setGradeList and setTeacherList
 * collect the entries flagged checked into parentList or set and show the joined names.
 * clearChoose empties both selections.
 */
package com.example.wk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.bean.BuMeng;
import com.example.wk.bean.BuMengstfItem;
import com.example.wk.bean.HeadGrade;
import com.example.wk.bean.HeadGradeTeacher;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.Constant;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick handles the back, send and add-recipient
 * buttons by view id.
 */
public class OAHeadSendView extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Parent ids sent as rec_student. setGradeList replaces this list on every call, keeping the
	 * order in which checked entries are found. Duplicate ids are kept.
	 */
	private List<String> parentList = new ArrayList<String>();
	/**
	 * Teacher and staff ids sent as onr_receiver. Being a HashSet, an id checked in both the
	 * department and grade lists is sent once, and the send order is not the order of selection.
	 */
	private Set<String> set = new HashSet<String>();
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView sendtoTv;
	private ImageButton addBtn;
	private Context context;
	private EditText contentEt;
	private TextView wk;
	/**
	 * Stays 0 until initType runs; with 0, neither the send button nor the add button does
	 * anything.
	 */
	private int type;
	private TextView hintTv;
	/**
	 * The layout must be inflated before initView, because every findViewById there looks up a
	 * child of the inflated layout.
	 */
	public OAHeadSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.oaheadsend, this);
		this.context = context;
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		sendtoTv = (TextView) findViewById(R.id.edit_sendto);
		addBtn = (ImageButton) findViewById(R.id.btnAddPersons);
		addBtn.setOnClickListener(this);
		contentEt = (EditText) findViewById(R.id.content);
		wk = (TextView) findViewById(R.id.wk);
		hintTv=(TextView) findViewById(R.id.hintTv);
		// Uses the same wording as the toast in onClick, so the inline warning and the
		// blocked-send message agree.
		hintTv.setText("输入字数超过"+Constant.MESSAGE_LENGTH+"字，信息无法发送");
		contentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the changed range, so the hint tracks the
				// total length. With a limit of N, N characters hide it and N+1 show it.
				// String.length counts UTF-16 units, so some emoji count as two.
				if(contentEt.getText().toString().length()>Constant.MESSAGE_LENGTH){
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
	/**
	 * Only 101 and 100 change the title. Any other value is still stored but matches no branch in
	 * onClick.
	 */
	public void initType(int type){
		this.type=type;
		if (type==101) {
			wk.setText("给家长发通知");
		} else if(type==100){
			wk.setText("给老师发通知");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
			break;
		case R.id.rightBtn:
			// The hint only warns, so the length limit is enforced again here; over-long text
			// never reaches a request method.
			if(contentEt.getText().toString().length()>Constant.MESSAGE_LENGTH){
				Toast.makeText(context, "输入字数超过"+Constant.MESSAGE_LENGTH+"字，信息无法发送", Toast.LENGTH_LONG).show();
			}else{
				if(type==101)
					reqForSendParent();
				else if(type==100)
					reqForSendTeacher();
			}
			break;
		// Asks the host activity to open the parent or teacher picker that matches the mode; the
		// chosen recipients come back through setGradeList or setTeacherList.
		case R.id.btnAddPersons:
			if(type==101)
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_PARENT, null);
			else if(type==100){
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_TEACHER, null);
			}
			break;
		}
	}
	private void reqForSendParent(){
		// Empty content is checked before recipients, so with both missing only "enter content" is
		// shown.
		if(StringUtil.isStringEmpty(contentEt.getText().toString())){
			Toast.makeText(context, "请输入内容", Toast.LENGTH_LONG).show();
		}else if(parentList==null||parentList.size()==0){
			
			Toast.makeText(context, "请选择收件人", Toast.LENGTH_LONG).show();
		}else{
			// Copies parentList in order; these ids are the only recipients, since the grade and
			// class arrays below are sent empty.
			JSONArray gradeArray = new JSONArray(); 
			for (int i = 0; i < parentList.size(); i++) {  
				gradeArray.put(parentList.get(i));
			} 
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject datas = new JSONObject();
			JSONObject map = new JSONObject();
			try {
				// Each config value falls back to an empty string when absent, and the request is
				// still sent with that blank.
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("cne_content", contentEt.getText().toString());
				data.put("rec_student", gradeArray);
				data.put("rec_grade", new JSONArray());
				data.put("rec_class", new JSONArray());
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				data.put("is_msg", 1);
				// With more than one school loaded, the id of the currently selected school is
				// used; otherwise the single stored schoolId is used.
				if(MainLogic.getIns().getSchools().size()>1){
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				}else{
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				}

				param.put("biz", "com.api.v1.class.notice.headmaster.one.create");
				param.put("data", data);
				map.put("params", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			// The progress dialog opened here is closed in both onError and onHandlerPost, so each
			// outcome dismisses it.
			HttpUtil.showProgress(context,null,"正在发送...");
			String s = "https://portal.example/api?";
			// only parameter names are logged, the values carry the user token
			for (int i = 0; i < npList.size(); i++) {
				s = s + npList.get(i).getName() + "=";
			}
			LogUtil.e("request", s);
			HttpUtil.httpExecute("https://portal.example/api", npList,
					"POST", new HttpResultCallback<String>() {

						@Override
						public String onResult(String resultStr) {
							// Passes the raw body through unchanged; parsing happens in
							// onHandlerPost.
							return resultStr;
						}

						@Override
						public void onError(String error, Exception ex) {
							LogUtil.e("error", error.toString());
							HttpUtil.disProgress();
							// The network case is recognised only by exact equality with this
							// message; any other error text gets the generic error string.
							if (error.equals("无法连接到网络，请检查您的网络环境！")) {
								HttpUtil.showToast(
										context,getResources().getString(R.string.netwrokerror));
							} else
								HttpUtil.showToast(
										context,getResources().getString(R.string.othererror));

						}
						
						@Override
						public void onHandlerPost(String resultStr) {
							// Dismissed before parsing, so the dialog also closes when the body is
							// not valid JSON.
							HttpUtil.disProgress();
							try {
								JSONObject response = new JSONObject(resultStr);
								LogUtil.e("response", resultStr);
								String returnCode = response.optString("code");
								String returnMessage = response.optString("message");
								JSONObject obj = response.optJSONObject("data");

								// Only code "0" counts as success: a toast, then FINISH to the
								// activity. Any other code shows the server message, which
								// optString turns into "" when the key is missing.
								if (returnCode.equals("0")) {
									HttpUtil.showToast(
											context, "发送成功");
									OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.FINISH, null);
								}else{
									HttpUtil.showToast(
											context, returnMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								HttpUtil.showToast(
										context,getResources().getString(R.string.othererror));
							}
							
						}

					});
		}
	}
	/**
	 * Mirrors reqForSendParent but reads recipients from set and posts to the office notice
	 * endpoint under different field names.
	 */
	private void reqForSendTeacher(){
		if(StringUtil.isStringEmpty(contentEt.getText().toString())){
			Toast.makeText(context, "请输入内容", Toast.LENGTH_LONG).show();
		}else if(set==null||set.size()==0){
			
			Toast.makeText(context, "请选择收件人", Toast.LENGTH_LONG).show();
		}else{
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject map = new JSONObject();
			JSONArray receiverArray = new JSONArray(); 
			// Iteration order of a HashSet is unspecified, so the receiver array order can differ
			// from the selection order.
			for(Iterator<String> iter = set.iterator(); iter.hasNext();){
				receiverArray.put(iter.next());
			}
			try {
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("one_content", contentEt.getText().toString());
				data.put("onr_receiver", receiverArray);
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				data.put("is_msg", 1);
				// Sent as an empty department id; recipients are carried only in onr_receiver.
				data.put("dpm_id", "");
				if(MainLogic.getIns().getSchools().size()>1){
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				}else{
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				}
				

				param.put("biz", "com.api.v3.office.notice.headmaster.create");
				param.put("data", data);
				map.put("params", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			HttpUtil.showProgress(context,null,"正在发送...");
			String s = "https://portal.example/api?";
			// only parameter names are logged, the values carry the user token
			for (int i = 0; i < npList.size(); i++) {
				s = s + npList.get(i).getName() + "=";
			}
			LogUtil.e("request", s);
			HttpUtil.httpExecute("https://portal.example/api", npList,
					"POST", new HttpResultCallback<String>() {

						@Override
						public String onResult(String resultStr) {
							return resultStr;
						}

						@Override
						public void onError(String error, Exception ex) {
							LogUtil.e("error", error.toString());
							HttpUtil.disProgress();
							if (error.equals("无法连接到网络，请检查您的网络环境！")) {
								HttpUtil.showToast(
										context,getResources().getString(R.string.netwrokerror));
							} else
								HttpUtil.showToast(
										context,getResources().getString(R.string.othererror));

						}
						
						@Override
						public void onHandlerPost(String resultStr) {
							HttpUtil.disProgress();
							try {
								JSONObject response = new JSONObject(resultStr);
								LogUtil.e("response", resultStr);
								String returnCode = response.optString("code");
								String returnMessage = response.optString("message");
								JSONObject obj = response.optJSONObject("data");

								// Same success rule as the parent send: code "0" finishes the
								// screen, anything else shows the server message.
								if (returnCode.equals("0")) {
									HttpUtil.showToast(
											context, "发送成功");
									OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.FINISH, null);
								}else{
									HttpUtil.showToast(
											context, returnMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								HttpUtil.showToast(
										context,getResources().getString(R.string.othererror));
							}
							
						}

					});
		}
	}
	/**
	 * Walks MainLogic's class-grade list and keeps checked entries, adding each id and appending
	 * each name. For example, checked entries "A" then "B" give the text "A,B" and ids in the same
	 * order.
	 */
	public void setGradeList(){
		parentList = new ArrayList<String>();
		 String s = "";
		for(HeadGrade g:MainLogic.getIns().getClassGrade()){
			// Entries built from a class without a parentItem array have no teacher list set, so
			// the null check avoids iterating one.
			if(g.getTeacherList()!=null&&g.getTeacherList().size()>0){
				for(HeadGradeTeacher t:g.getTeacherList()){
					if(t.isChecked()){
						parentList.add(t.getTeacherId());
						if(s.equals("")){
							s = s+t.getTeacherName();
						}else{
							s = s +","+t.getTeacherName(); 
						}
					}
				}
			}
		}
		sendtoTv.setText(s);
	}
	
	/**
	 * Only the local selections and the displayed text are reset; the checked flags inside the
	 * MainLogic lists are left as they are.
	 */
	public void clearChoose(){
		parentList.clear();
		set.clear();
		sendtoTv.setText("");
	}
	
	/**
	 * Loads parents grouped by class. Each class becomes a HeadGrade named "grade(class)":
	 * gra_name "G1" with cls_name "C2" becomes "G1(C2)". The grade id is reused, so all classes of
	 * one grade share it.
	 */
	public void reqForSchoolGradeClass(String sId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", sId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.monitor.gradeClassMembers");
			param.put("data", data);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		HttpUtil.showProgress(context,null,"正在加载...");
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onfinish() {
				
			}

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				// The list is replaced only when code is "0" and data is present. Otherwise the
				// previous contents stay and no message is shown, but the progress dialog is still
				// closed below.
				if (returnCode.equals("0")) {
					if(data!=null){
						JSONArray parentGradeItems = data.optJSONArray("parentGrade");
						List<HeadGrade> list = new ArrayList<HeadGrade>();
						if(parentGradeItems!=null){
							for(int i=0;i<parentGradeItems.length();i++){
								JSONObject gobj = parentGradeItems.optJSONObject(i);
								String gra_name = gobj.optString("gra_name");
								JSONArray cls_items = gobj.optJSONArray("classItem");
								
								if(cls_items!=null){
									for(int j=0;j<cls_items.length();j++){
										JSONObject cobj = cls_items.optJSONObject(j);
										String cls_name = cobj.optString("cls_name");
										HeadGrade hg = new HeadGrade();
										hg.setGradeName(gra_name+"("+cls_name+")");
										hg.setGradeId(gobj.optString("gra_id"));
										JSONArray cls_rel_items = cobj.optJSONArray("parentItem");
										if(cls_rel_items!=null){
											List<HeadGradeTeacher> list2 = new ArrayList<HeadGradeTeacher>();
											for(int k=0;k<cls_rel_items.length();k++){
												JSONObject crobj = cls_rel_items.optJSONObject(k);
												HeadGradeTeacher hgt = new HeadGradeTeacher();
												hgt.setTeacherName(crobj.optString("usr_name"));
												String userid = crobj.optString("usr_id");
												hgt.setTeacherId(userid);
												hgt.setClassName(cls_name);
												list2.add(hgt);
											}
											hg.setTeacherList(list2);
										}

										list.add(hg);
									}
									
								}
							}
						}
						// Clearing and refilling the existing list, rather than setting a new one,
						// keeps any reference already held to MainLogic's class-grade list valid.
						MainLogic.getIns().getClassGrade().clear();
						MainLogic.getIns().getClassGrade().addAll(list);
					}
				}
				HttpUtil.disProgress();
			}

			@Override
			public void onErrorResponse() {
				HttpUtil.disProgress();
			}			
		});
	}
	/**
	 * Loads teachers grouped by grade. All classes of a grade are flattened into one teacher list,
	 * and each teacher records its class name. No progress dialog is shown for this request.
	 */
	public void reqForSchoolGradeTeacher(String sId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", sId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.teacher.find");
			param.put("data", data);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onfinish() {
				
			}

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					if(data!=null){
						JSONArray gradeItems = data.optJSONArray("items");
						List<HeadGrade> list = new ArrayList<HeadGrade>();
						if(gradeItems!=null){
							for(int i=0;i<gradeItems.length();i++){
								JSONObject gobj = gradeItems.optJSONObject(i);
								HeadGrade hg = new HeadGrade();
								hg.setGradeName(gobj.optString("gra_name"));
								hg.setGradeId(gobj.optString("gra_id"));
								List<HeadGradeTeacher> list2 = new ArrayList<HeadGradeTeacher>();
								JSONArray cls_items = gobj.optJSONArray("cls_items");
								
								if(cls_items!=null){
									for(int j=0;j<cls_items.length();j++){
										JSONObject cobj = cls_items.optJSONObject(j);
										JSONArray cls_rel_items = cobj.optJSONArray("cls_rel_items");
										if(cls_rel_items!=null){
											for(int k=0;k<cls_rel_items.length();k++){
												JSONObject crobj = cls_rel_items.optJSONObject(k);
												HeadGradeTeacher hgt = new HeadGradeTeacher();
												hgt.setTeacherName(crobj.optString("usr_name"));
												hgt.setTeacherId(crobj.optString("usr_id"));
												hgt.setClassName(cobj.optString("cls_name"));
												list2.add(hgt);
											}
										}
									}
								}
								// A list is always set, even if empty, so setTeacherList can
								// iterate getTeacherList on these entries without a null check.
								hg.setTeacherList(list2);
								list.add(hg);
							}
							// Stored only when the items array exists; a success response without
							// it leaves the previous head-grade list in MainLogic.
							MainLogic.getIns().setHeadGrade(list);
						}
					}
				}else{
					// Non-zero codes surface the server message here, while transport errors in
					// onErrorResponse are silent.
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
			}			
		});
	}
	
	/**
	 * Loads departments with their staff into MainLogic's branch list. Every staff entry starts
	 * unchecked, so a reload discards earlier choices.
	 */
	public void reqForSchoolBranch(String sId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", sId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.department.staff.find");
			param.put("data", data);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onfinish() {
			}

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					if(data!=null){
						JSONArray brachItems = data.optJSONArray("items");
						List<BuMeng> list = new ArrayList<BuMeng>();
						if(brachItems!=null){
							for(int i=0;i<brachItems.length();i++){
								JSONObject gobj = brachItems.optJSONObject(i);
								BuMeng bm = new BuMeng();
								bm.setDpm_name(gobj.optString("dpm_name"));
								bm.setDpm_id(gobj.optString("dpm_id"));
								JSONArray stfitems = gobj.optJSONArray("stf_items");
								ArrayList<BuMengstfItem> bumengitems = new ArrayList<BuMengstfItem>();
								if(stfitems!=null){
									for(int j=0;j<stfitems.length();j++){
										JSONObject sobj = stfitems.optJSONObject(j);
										 BuMengstfItem bmi = new BuMengstfItem();
										 // Starting unchecked means setTeacherList picks up only
										 // entries flagged after this list is stored.
										 bmi.setChecked(false);
										 bmi.setDsr_department_id(sobj.optString("dsr_department_id"));
										 bmi.setUsr_name(sobj.optString("usr_name"));
										 bmi.setUsr_id(sobj.optString("usr_id"));
										 bumengitems.add(bmi);
									}
								}
								bm.setBuMengstfItems(bumengitems);
								list.add(bm);
							}
							MainLogic.getIns().setBranchList(list);
						}
					}
				}else{
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}


			@Override
			public void onErrorResponse() {
			}			
		});
	}
	
	/**
	 * Rebuilds set from checked staff in the department list first, then checked teachers in the
	 * head-grade list, so names appear in that order. A person checked in both lists is named
	 * twice (for example "A,A") but contributes one id.
	 */
	public void setTeacherList(){
		set.clear();
		String s = "";
			for(BuMeng g:MainLogic.getIns().getBranchList()){
			for(BuMengstfItem bmi:g.getBuMengstfItems()){
				 if(bmi.isChecked()){
						if(s.equals("")){
							s = s +bmi.getUsr_name();
						}else{
							s = s +","+bmi.getUsr_name(); 
						}
						// Concatenating an empty string converts the id to a String before it goes
						// into the set.
						set.add(bmi.getUsr_id()+"");
					}
			}
		}	
		// Assumes every head-grade entry has a non-null teacher list, which
		// reqForSchoolGradeTeacher ensures for the entries it builds.
		for(HeadGrade hg:MainLogic.getIns().getHeadGrade()){
			for(HeadGradeTeacher hgt:hg.getTeacherList()){
				if(hgt.isChecked()){
					if(s.equals("")){
						s = s+hgt.getTeacherName();
					}else{
						s = s +","+hgt.getTeacherName(); 
					}
					set.add(hgt.getTeacherId());
				}
				
			}
		}		
		// An empty selection leaves the field blank, and reqForSendTeacher then refuses to send.
		sendtoTv.setText(s);
	}
}
