/*
 * Shows a grouped phone directory in an expandable list and lets the user filter it by name. On
 * creation the stored "root" role starts reqForPhonesH, which fetches leaders and per-school
 * teachers, turns them into PhoneGroup entries with ChildPhone children, and publishes that list
 * through AppApplication. Depending on the role and on whether a class id is stored, it then
 * either binds those groups at once or chains to reqForPhones or reqForPhonesT, which add more
 * groups before binding a PhoneListAdapter. The phoneGroups field is the shared state: the
 * requests replace or extend it, and getSearch reads it to fill the search results.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.PhoneAdapter;
import com.example.wk.adapter.PhoneListAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ChildPhone;
import com.example.wk.bean.PhoneBean;
import com.example.wk.bean.PhoneGroup;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class PhoneListNewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate; used by the search adapter, the telephony lookup and the
	 * SMS intent.
	 */
	private Context context;
	private TextView menuBtn1,menuBtn2;
	/**
	 * Tapping zhebi, like cancelBtn, hides menuRel; top only gets its background set in initView.
	 */
	private RelativeLayout zhebi,top;
	private TextView cancelBtn;
	/**
	 * Search result list, shown while the search box holds text and hidden again when the text is
	 * cleared.
	 */
	private ListView listView2;
	private EditText searchEt;
	/**
	 * Replaced by a new PhoneAdapter on every text change rather than updated in place.
	 */
	private PhoneAdapter adapter2; 
	/**
	 * Action panel; takePhone, sendMessage, the zhebi and cancel taps and the Back key all hide
	 * it.
	 */
	private RelativeLayout menuRel;
	private ImageButton leftBtn;
	/**
	 * Loading dialog opened by reqForPhones and reqForPhonesT and dismissed in their onfinish
	 * callbacks; reqForPhonesH opens none.
	 */
	private  ProgressDialog pd;
	
	private ExpandableListView expandablelistview;
	/**
	 * Rebuilt as a new PhoneListAdapter each time a request finishes building its groups.
	 */
	private ExpandableListAdapter adapter;
	
	/**
	 * Flat name and number list, cleared and refilled by initData and processData with one
	 * PhoneBean per person, taking the person's top-level usr_mobile rather than the mobile_items
	 * entries.
	 */
	private List<PhoneBean> dataList = new ArrayList<PhoneBean>();
	
	/**
	 * handleMessage is empty, so any message sent to this handler is dropped.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	
	/**
	 * Null until a request succeeds, and getSearch returns nothing while it is null.
	 * reqForPhonesH, reqForPhonesT and processData assign a new list, while initData only appends,
	 * so initData needs it already set.
	 */
	private ArrayList<PhoneGroup> phoneGroups ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_list);
		context = this;
		
		// Must run before any request, because the response callbacks use expandablelistview.
		initView();
		
		// Roles 0 and 1 both start with the leader and teacher request and differ only in its
		// follow-up; any other value, or a missing key read as 0, decides the path, and values
		// other than 0 and 1 load nothing so the list stays empty.
		int role = ConfigApp.getConfig().getInt("root", 0);
		switch (role) {
		case 0:			
			reqForPhonesH(0);
			break;		
		case 1:
			reqForPhonesH(1);
			break;

		default:
			break;
		}
		
	
	}
	/**
	 * Appends one group per items entry that has stf_items, named from ger_cls, with one
	 * ChildPhone per staff member whose numbers come from mobile_items under uac_mobile. For
	 * example two entries with three staff each add two groups of three children and six
	 * PhoneBeans. An entry without stf_items adds no group. dataList is replaced by the new beans,
	 * which are also returned.
	 */
	private List<PhoneBean> initData(JSONObject data) {
		List<PhoneBean> list = new ArrayList<PhoneBean>();
		JSONArray jsonArray = data.optJSONArray("items");
		if(jsonArray!=null){
			for (int j = 0; j < jsonArray.length(); j++) {
				
				PhoneGroup group  = new  PhoneGroup();
				group.setSch_name(jsonArray.optJSONObject(j).optString("ger_cls"));
				JSONArray stfArray = jsonArray.optJSONObject(j).optJSONArray("stf_items");
				if(stfArray!=null){
					group.setNumber(stfArray.length());
					
					for(int k=0; k < stfArray.length();k++){
						ChildPhone childPhone= new  ChildPhone();
						JSONArray phoneArray = stfArray.optJSONObject(k).optJSONArray("mobile_items");
						if(phoneArray!=null){
							for (int m = 0; m < phoneArray.length(); m++) {								
								childPhone.getUsr_mobile().add(phoneArray.optJSONObject(m).optString("uac_mobile"));
							}
							
						}
						childPhone.setUsr_name(stfArray.optJSONObject(k).optString("usr_name"));
						
						group.getChildPhones().add(childPhone);
						
							PhoneBean pb = new  PhoneBean();
							pb.setPhone(stfArray.optJSONObject(k).optString("usr_mobile"));
							pb.setName(stfArray.optJSONObject(k).optString("usr_name"));
							list.add(pb);
						
					}					
					// Appends to the list reqForPhonesH built, so leader and school groups stay
					// ahead of these.
					phoneGroups.add(group);
				}				
			}
		}
		dataList.clear();
		dataList.addAll(list);
		return list;
		
	}
	
	
	
	/**
	 * 绑定UI
	 */
	private void initView(){
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		menuRel = (RelativeLayout) findViewById(R.id.menuRel);
		zhebi = (RelativeLayout) findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		menuBtn1 = (TextView) findViewById(R.id.menuBtn1);
		menuBtn2 = (TextView) findViewById(R.id.menuBtn2);
		searchEt = (EditText) findViewById(R.id.searchEt);
		listView2 = (ListView) findViewById(R.id.listView2);
		
		// Each text change rebuilds the result list from getSearch over all loaded groups; when
		// StringUtil reports the text empty the results are hidden instead.
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!StringUtil.isStringEmpty(s.toString())){
					adapter2 = new PhoneAdapter(getSearch(s.toString()),context);
					listView2.setAdapter(adapter2);
					listView2.setVisibility(View.VISIBLE);
				}else{
					listView2.setVisibility(View.GONE);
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
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		
		// Both listeners below are empty, so expanding or collapsing a group has no side effect
		// here.
		expandablelistview = (ExpandableListView)findViewById(R.id.buddy_expandablelistview);
		expandablelistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		expandablelistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
	}
	
	/**
	 * 通讯录数据解析
	 * @param data
	 * @return
	 */
	protected List<PhoneBean> processData(JSONObject data){
		// Builds a single "学生" group from items, like the student step in reqForPhonesT, but
		// resets phoneGroups first, so any groups loaded earlier are dropped. It also replaces
		// dataList and returns one PhoneBean per student.
		List<PhoneBean> list = new ArrayList<PhoneBean>();
		phoneGroups=new ArrayList<PhoneGroup>();
		
		
		JSONArray arrayStudent = data.optJSONArray("items");
		
		if (arrayStudent!=null) {
			PhoneGroup group = new  PhoneGroup();
			group.setSch_name("学生");
			group.setNumber(arrayStudent.length());
			for (int j = 0; j < arrayStudent.length(); j++) {
				ChildPhone childPhone= new  ChildPhone();
				JSONArray phoneArray = arrayStudent.optJSONObject(j).optJSONArray("mobile_items");
				if(phoneArray!=null){
					for (int h = 0; h < phoneArray.length(); h++) {								
						childPhone.getUsr_mobile().add(phoneArray.optJSONObject(h).optString("uac_mobile"));
					}
					
				}
				childPhone.setUsr_name(arrayStudent.optJSONObject(j).optString("usr_name"));
				
				group.getChildPhones().add(childPhone);
				
				PhoneBean pb = new  PhoneBean();
				pb.setPhone(arrayStudent.optJSONObject(j).optString("usr_mobile"));
				pb.setName(arrayStudent.optJSONObject(j).optString("usr_name"));
				list.add(pb);
				 
			}
			phoneGroups.add(group);
		}

		
		dataList.clear();
		dataList.addAll(list);
		return list;
		
	}
	
	/**
	 * 拨打电话
	 * @param mobile
	 */
	private void takePhone(String mobile){
		// Places the call through TelephonyManager's non-public getITelephony instead of an
		// intent: the method is looked up by reflection and made accessible, invoked on the system
		// TelephonyManager, and the returned object's dial(String) method is then looked up and
		// invoked with the number.
		Class<TelephonyManager> c = TelephonyManager.class;  
        Method getITelephonyMethod = null;  
        try { 

			getITelephonyMethod = c.getDeclaredMethod("getITelephony",(Class[]) null);
			getITelephonyMethod.setAccessible(true); // 私有化函数也能使用   
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

        // 获取拨打电话方法   
        try {   
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);   
            Object iTelephony = null; 
            iTelephony = getITelephonyMethod.invoke(tManager, (Object[])null);   
 
            // 拨打电话
            Method dial = iTelephony.getClass().getDeclaredMethod("dial", String.class);    
            dial.invoke(iTelephony, mobile);   
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        // Reached after the call attempt and after any of the caught exceptions, which are only
        // printed.
        menuRel.setVisibility(View.GONE);
	}
	
	/**
	 * 发送短信
	 */
	private void sendMessage(String mobile){
		// Opens the system SMS composer with an ACTION_VIEW intent typed vnd.android-dir/mms-sms,
		// passing the number as address and an empty sms_body; startActivity does not wait for the
		// composer, so the progress dialog closes right after it opens.
		HttpUtil.showProgress(context, "", "请稍等...");
		Intent mIntent = new Intent(Intent.ACTION_VIEW);   
		mIntent.putExtra("address", mobile);  
		mIntent.putExtra("sms_body", "");
		mIntent.setType("vnd.android-dir/mms-sms");   
		context.startActivity(mIntent);   
		HttpUtil.disProgress();
		menuRel.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		// Requests a garbage collection before the usual teardown.
		System.gc();
		super.onDestroy();
	}
 
	@Override
	public void onClick(View v) {
		// leftBtn goes through onBackPressed so it gets the same staged closing as the Back key;
		// the two other ids only hide the menu.
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.zhebi:
			menuRel.setVisibility(View.GONE);
			break;
		case R.id.cancelBtn:
			menuRel.setVisibility(View.GONE);
			break;		
		}
		
	}
	
	
	/**
	 * 请求联系人电话
	 */
	private void reqForPhones(){
		// Role 0 follow-up: started only from reqForPhonesH after phoneGroups is set, and hands
		// the response to initData so its groups are appended to that list.
		pd = ProgressDialog.show(PhoneListNewActivity.this, "", "正在加载...");
		
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// With more than one school the currently chosen school is sent, otherwise the school
			// id stored in config.
			if(MainLogic.getIns().getSchools().size()>1){
				data.put("gra_school_id", MainLogic.getIns().getCurSchool().getId());
			}else{
				data.put("gra_school_id", ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz","com.api.v1.parentaddressbook.vistor.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(PhoneListNewActivity.this, param, new IApiResponseJson() {

			@Override
			public void onResponse(final JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				// Only code "0" counts as success; any other code shows the server message, and a
				// success without data changes nothing.
				if (returnCode.equals("0")) {
					if (data != null) {							
						initData(data);
						adapter = new PhoneListAdapter(PhoneListNewActivity.this,phoneGroups);
						expandablelistview.setAdapter(adapter);
						// Collapses every group so the list opens with headers only; with three
						// groups this collapses 0, 1 and 2.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							expandablelistview.collapseGroup(i);
						}
					}
				} else {
					Toast.makeText(PhoneListNewActivity.this,returnMessage,Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {

			}

			@Override
			public void onfinish() {
				// Closes the dialog this request opened; onErrorResponse itself does nothing.
				pd.dismiss();
			}
		});
	}
	
	/**
	 * 请求联系人电话
	 */
	private void reqForPhonesT(){
		// Role 1 follow-up when a classId is stored: loads the students of that class in the
		// chosen school.
		pd = ProgressDialog.show(PhoneListNewActivity.this, "", "正在加载...");
		
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Same school choice as reqForPhones: the current school when there are several,
			// otherwise the stored one.
			if(MainLogic.getIns().getSchools().size()>1){
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}else{
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			
			param.put("biz","com.api.v1.parentaddressbook.vistor.findclassuser");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(PhoneListNewActivity.this, param, new IApiResponseJson() {

			@Override
			public void onResponse(final JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					if (data != null) {							
						
							List<PhoneBean> list = new ArrayList<PhoneBean>();
							phoneGroups=new ArrayList<PhoneGroup>();
							
							
							// Each student becomes a ChildPhone with numbers from mobile_items
							// under uac_mobile; with no items array phoneGroups stays empty and
							// nothing is appended below. The beans built here do not touch
							// dataList.
							JSONArray arrayStudent = data.optJSONArray("items");
							
							if (arrayStudent!=null) {
								PhoneGroup group = new  PhoneGroup();
								group.setSch_name("学生");
								group.setNumber(arrayStudent.length());
								for (int j = 0; j < arrayStudent.length(); j++) {
									ChildPhone childPhone= new  ChildPhone();
									JSONArray phoneArray = arrayStudent.optJSONObject(j).optJSONArray("mobile_items");
									if(phoneArray!=null){
										for (int h = 0; h < phoneArray.length(); h++) {								
											childPhone.getUsr_mobile().add(phoneArray.optJSONObject(h).optString("uac_mobile"));
										}
										
									}
									childPhone.setUsr_name(arrayStudent.optJSONObject(j).optString("usr_name"));
									
									group.getChildPhones().add(childPhone);
									
									PhoneBean pb = new  PhoneBean();
									pb.setPhone(arrayStudent.optJSONObject(j).optString("usr_mobile"));
									pb.setName(arrayStudent.optJSONObject(j).optString("usr_name"));
									list.add(pb);
								}
								phoneGroups.add(group);
							}
							// The student group is appended onto the list that reqForPhonesH
							// stored in AppApplication, so the adapter shows leaders, then
							// schools, then students; search looks through the same groups.
							ArrayList<PhoneGroup> phoneGroups2 =AppApplication.getPhoneGroups();
							for (int i = 0; i < phoneGroups.size(); i++) {
								PhoneGroup phoneGroup=phoneGroups.get(i);
								phoneGroups2.add(phoneGroup);
							}
							phoneGroups = phoneGroups2;
							adapter = new PhoneListAdapter(PhoneListNewActivity.this,phoneGroups2);
							expandablelistview.setAdapter(adapter);
							
							for (int i = 0; i < adapter.getGroupCount(); i++) {
								expandablelistview.collapseGroup(i);
							}
						
					}
				} else {
					Toast.makeText(PhoneListNewActivity.this,returnMessage,Toast.LENGTH_LONG).show();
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
	 * 请求领导及各校教师通讯录
	 */
	private void reqForPhonesH(final int role){
		
		// Sends only the user id and token; no loading dialog is shown and onfinish does nothing.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz","com.api.v2.address.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(PhoneListNewActivity.this, param, new IApiResponseJson() {

			@Override
			public void onResponse(final JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					if (data != null) {													
						
						List<PhoneBean> list = new ArrayList<PhoneBean>();
						// Starts a fresh group list, so a repeat of this request drops earlier
						// groups.
						phoneGroups=new ArrayList<PhoneGroup>();
						
						
						// Leader group comes first: one "领导" group whose children read their
						// numbers from mobile_items under usr_mobile, unlike the uac_mobile key
						// the other parsers use.
						JSONArray arrayLeader = data.optJSONArray("leader_items");
						
						if (arrayLeader!=null) {
							PhoneGroup group = new  PhoneGroup();
							group.setSch_name("领导");
							group.setNumber(arrayLeader.length());
							for (int j = 0; j < arrayLeader.length(); j++) {
								ChildPhone childPhone= new  ChildPhone();
								JSONArray phoneArray = arrayLeader.optJSONObject(j).optJSONArray("mobile_items");
								if(phoneArray!=null){
									for (int h = 0; h < phoneArray.length(); h++) {								
										childPhone.getUsr_mobile().add(phoneArray.optJSONObject(h).optString("usr_mobile"));
									}
									
								}
								childPhone.setUsr_name(arrayLeader.optJSONObject(j).optString("usr_name"));
								
								group.getChildPhones().add(childPhone);
								
								PhoneBean pb = new  PhoneBean();
								pb.setPhone(arrayLeader.optJSONObject(j).optString("usr_mobile"));
								pb.setName(arrayLeader.optJSONObject(j).optString("usr_name"));
								list.add(pb);

							}
							phoneGroups.add(group);
						}
						
						// Then one group per school, named by sch_name. A school without
						// teacher_items is still added, with no children and no count set. For
						// example two leaders and two schools with 4 and 0 teachers give three
						// groups holding 2, 4 and 0 children.
						JSONArray arrayTeacher =data.optJSONArray("sch_teacher_items");						
						if(arrayTeacher!=null){
							
							for (int i = 0; i < arrayTeacher.length(); i++) {
								
								PhoneGroup group = new  PhoneGroup();
								group.setSch_name(arrayTeacher.optJSONObject(i).optString("sch_name"));
								
								JSONArray  jsonArray=arrayTeacher.optJSONObject(i).optJSONArray("teacher_items");
								if(jsonArray!=null){
									
									group.setNumber(jsonArray.length());
									for (int j = 0; j < jsonArray.length(); j++) {
										
										ChildPhone childPhone= new  ChildPhone();

										JSONArray phoneArray = jsonArray.optJSONObject(j).optJSONArray("mobile_items");
										if(phoneArray!=null){
											for (int k = 0; k < phoneArray.length(); k++) {								
												childPhone.getUsr_mobile().add(phoneArray.optJSONObject(k).optString("usr_mobile"));
											}
											
										}
											childPhone.setUsr_name(jsonArray.optJSONObject(j).optString("usr_name"));
											
											group.getChildPhones().add(childPhone);											
										
											PhoneBean pb = new  PhoneBean();
											pb.setPhone(jsonArray.optJSONObject(j).optString("usr_mobile"));
											pb.setName(jsonArray.optJSONObject(j).optString("usr_name"));
											list.add(pb);
									}																			
								}
								phoneGroups.add(group);
								
							}																						
						}	
						// Stored before any follow-up request, because reqForPhonesT reads this
						// list back from AppApplication to append students.
						AppApplication.setPhoneGroups(phoneGroups);						
						
						// Role 0 always goes on to reqForPhones; role 1 binds these groups at once
						// when no classId is stored, and otherwise leaves binding to reqForPhonesT
						// after it adds the class's students.
						switch (role) {
						case 0:
							reqForPhones();	
							break;						
						case 1:
							if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
								adapter = new PhoneListAdapter(PhoneListNewActivity.this,phoneGroups);
								expandablelistview.setAdapter(adapter);
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									expandablelistview.collapseGroup(i);
								}
							}else{
								reqForPhonesT();
							}
							break;
						}						
					}
				} else {
					Toast.makeText(PhoneListNewActivity.this,returnMessage,Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {

			}

			@Override
			public void onfinish() {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back closes one layer at a time: menu, then search results, then the screen. Clearing
		// searchEt also fires onTextChanged with empty text, which hides listView2 as well.
		if (menuRel.getVisibility()==View.VISIBLE) {
			menuRel.setVisibility(View.GONE);
		}else if (listView2.getVisibility()==View.VISIBLE) {
			listView2.setVisibility(View.GONE);
			searchEt.setText("");
		}else {
			super.onBackPressed();
			
		}
	}
	
	/**
	 * Returns every ChildPhone whose usr_name contains str, walking groups in display order; a
	 * person listed in two groups is returned twice. The match is case-sensitive, so "an" matches
	 * "Jane" but not "Ann".
	 */
	private List<ChildPhone> getSearch(String str) {
		List<ChildPhone> list = new ArrayList<ChildPhone>();
		// 数据尚未加载时没有分组
		if (phoneGroups == null) {
			return list;
		}
		for (PhoneGroup pb : phoneGroups) {
			for (ChildPhone cp : pb.getChildPhones()) {
				
				if (cp.getUsr_name().contains(str)) {
					list.add(cp);
				}
			}
						
		}
		return list;
	}
}
