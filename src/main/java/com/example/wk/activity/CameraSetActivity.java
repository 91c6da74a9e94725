/*
 * Lets the user pick which teachers and parents are assigned to one camera, then sends that choice
 * to the server. onCreate reads the camera id from the intent and calls reqForsetHasSet. On
 * success, that call records the camera's sca_type and its already assigned ids, then calls
 * reqForSchoolGradeTeacher. That method builds the teacher and parent group lists, pre-checking
 * the recorded ids, and notifyChange puts them into two adapters. The radio buttons switch which
 * adapter the list shows, and the checkAll button joins the checked ids and posts them through
 * reqForset, closing the screen on success.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.TimeUtil;
import com.example.wk.adapter.CameraSetAdapter;
import com.example.wk.adapter.CameraSetAdapterParent;
import com.example.wk.bean.HeadGrade;
import com.example.wk.bean.HeadGradeTeacher;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSetActivity extends BaseActivity implements OnClickListener {
	private ImageButton leftBtn;
	private ExpandableListView listView;
	/**
	 * Holds the teacher groups, one per grade plus a catch-all group; getTeacherItem reads its
	 * checked entries.
	 */
	private CameraSetAdapter adapter1;
	/**
	 * Holds the parent groups, one per class; getParentItem reads its checked entries.
	 */
	CameraSetAdapterParent adapter2;
	private ProgressDialog pd;
	private static final int GRADE = 0;
	private static final int BRANCH = 1;
	/**
	 * Records which list is on screen: GRADE for the teacher list, BRANCH for the parent list.
	 */
	private int type = GRADE;
	private TextView wk;
	private RadioButton chooseGrade, chooseBranch;
	private TextView checkAll;
	/**
	 * Comes from the cameraAccount reply: 0 shows both tabs, any other value hides the parent tab.
	 * reqForset sends it back as it stands, and it is 0 until the first reply arrives.
	 */
	int sca_type;
	String camera_id;
	String schcmdec;
	/**
	 * Teacher ids already assigned to this camera, stored as key and value alike, so only a key's
	 * presence is checked when building the list.
	 */
	HashMap<String, String> hashMap = new HashMap<String, String>();
	/**
	 * Parent ids already assigned, used the same way as hashMap for the parent groups.
	 */
	HashMap<String, String> hashMap2 = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_set);
		initView();
		camera_id = getIntent().getStringExtra("camera_id");
		schcmdec = getIntent().getStringExtra("schcmdec");
		// Starts the two-request load chain; the lists stay empty until both replies succeed.
		reqForsetHasSet(camera_id);
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.listview);
		checkAll = (TextView) findViewById(R.id.checkAll);
		checkAll.setOnClickListener(this);
		chooseBranch = (RadioButton) findViewById(R.id.chooseBranch);
		chooseBranch.setOnClickListener(this);
		chooseGrade = (RadioButton) findViewById(R.id.chooseGrade);
		chooseGrade.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
	}

	/**
	 * Builds fresh adapters on each load, so checks made before a reload are replaced by the
	 * server's saved assignment. The teacher list is shown first.
	 */
	public void notifyChange(List<HeadGrade> list, List<HeadGrade> listpare) {

		adapter1 = new CameraSetAdapter(CameraSetActivity.this);
		adapter2 = new CameraSetAdapterParent(CameraSetActivity.this);
		adapter1.setHeadGrade(list);
		adapter2.setHeadGrade(listpare);
		listView.setAdapter(adapter1);
	}

	public void refreshView() {
		listView.setAdapter(adapter1);
		type = GRADE;
		chooseGrade.setChecked(true);
		chooseBranch.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		case R.id.checkAll:
			// Until both lists have loaded there is nothing to collect, so the click does nothing.
			if (adapter1 == null || adapter2 == null) {
				break;
			}
			String sch_id;
			// Zero or one known school falls back to the stored school id; otherwise the currently
			// selected school is used, the same rule reqForsetHasSet applies.
			if (MainLogic.getIns().getSchools().size() <= 1) {
				sch_id = ConfigApp.getConfig().getString("schoolId", "");
			} else {
				sch_id = MainLogic.getIns().getCurSchool().getId();
			}
			String parentItem = getParentItem();
			String teacherItem = getTeacherItem();

			LogUtil.e("parentItem", parentItem);
			LogUtil.e("teacherItem", teacherItem);

			// Either id string may be empty when nothing in that list is checked, and it is still
			// sent.
			reqForset(sch_id, camera_id, schcmdec, parentItem, teacherItem);

			break;
		case R.id.chooseGrade:
			if (adapter1 != null) {
				// An empty parent list on a camera offering the parent tab is taken as not yet
				// loaded, so the whole load chain runs again.
				if (sca_type == 0 && adapter2.getHeadGrade().size() == 0) {
					reqForsetHasSet(camera_id);
				}

				listView.setAdapter(adapter1);
			}

			type = GRADE;
			break;
		case R.id.chooseBranch:
			if (adapter2 != null) {
				// An empty parent list is treated as not yet loaded and triggers a full reload
				// before switching.
				if (adapter2.getHeadGrade().size() == 0) {
					reqForsetHasSet(camera_id);
				}
			}

			listView.setAdapter(adapter2);

			type = BRANCH;
			break;
		default:
			break;
		}
	}

	/**
	 * Walks every group of the teacher adapter in order and joins the ids of checked entries with
	 * commas. For example, checked ids 12 then 40 give "12,40", and nothing checked gives "". A
	 * teacher listed under two classes and checked in both appears twice.
	 */
	private String getTeacherItem() {
		String teacherItem = "";
		List<HeadGrade> headList = adapter1.getHeadGrade();
		for (HeadGrade headGrade : headList) {
			List<HeadGradeTeacher> bmiList = headGrade.getTeacherList();
			for (HeadGradeTeacher bmi : bmiList) {
				if (bmi.isChecked()) {
					if (teacherItem.equals("")) {
						teacherItem = teacherItem + bmi.getTeacherId();
					} else {
						teacherItem = teacherItem + "," + bmi.getTeacherId();
					}

				}
			}
		}

		return teacherItem;
	}

	/**
	 * Same join as getTeacherItem, but over the parent adapter's groups.
	 */
	private String getParentItem() {
		String parentItem = "";
		List<HeadGrade> headList = adapter2.getHeadGrade();
		for (HeadGrade headGrade : headList) {
			List<HeadGradeTeacher> bmiList = headGrade.getTeacherList();
			for (HeadGradeTeacher bmi : bmiList) {
				if (bmi.isChecked()) {
					if (parentItem.equals("")) {
						parentItem = parentItem + bmi.getTeacherId();
					} else {
						parentItem = parentItem + "," + bmi.getTeacherId();
					}

				}
			}
		}

		return parentItem;
	}

	/**
	 * Requests the school's grade, class and member tree. It relies on hashMap and hashMap2
	 * already holding the assigned ids, which reqForsetHasSet fills before calling it.
	 */
	public void reqForSchoolGradeTeacher(String schoolId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", schoolId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.monitor.gradeClassMembers");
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
				if (returnCode.equals("0")) {
					if (data != null) {
						// 加载老师的
						JSONArray gradeItems = data.optJSONArray("teacherGrade");
						List<HeadGrade> listTeacher = new ArrayList<HeadGrade>();

						if (gradeItems != null) {
							for (int i = 0; i < gradeItems.length(); i++) {
								JSONObject gobj = gradeItems.optJSONObject(i);

								HeadGrade hg = new HeadGrade();
								hg.setGradeName(gobj.optString("gra_name"));
								hg.setGradeId(gobj.optString("gra_id"));
								List<HeadGradeTeacher> teacherList = new ArrayList<HeadGradeTeacher>();
								JSONArray cls_items = gobj.optJSONArray("classItem");
								if (cls_items != null) {
									for (int j = 0; j < cls_items.length(); j++) {
										JSONObject cobj = cls_items.optJSONObject(j);
										String cls_name = cobj.optString("cls_name");
										JSONArray cls_rel_items = cobj.optJSONArray("teacherItem");
										if (cls_rel_items != null) {
											for (int k = 0; k < cls_rel_items.length(); k++) {
												JSONObject crobj = cls_rel_items.optJSONObject(k);
												HeadGradeTeacher hgt = new HeadGradeTeacher();
												hgt.setTeacherName(crobj.optString("usr_name"));
												String userid = crobj.optString("usr_id");
												// Presence in the assigned-teacher map pre-checks
												// the entry, so the saved assignment shows as
												// ticked.
												if (hashMap.get(userid) != null) {
													hgt.setChecked(true);
												}
												hgt.setTeacherId(userid);
												hgt.setClassName(cls_name);
												teacherList.add(hgt);
											}
										}
									}
								}
								hg.setTeacherList(teacherList);
								listTeacher.add(hg);
							}

							// Teachers not tied to any class go into one extra group with id "0"
							// after the grades. This group is only built when teacherGrade is
							// present.
							JSONArray commonTeaItem = data.optJSONArray("commonTeaItem");
							if (commonTeaItem != null) {
								HeadGrade hg = new HeadGrade();
								hg.setGradeName("其他");
								hg.setGradeId("0");
								List<HeadGradeTeacher> teacherList = new ArrayList<HeadGradeTeacher>();
								for (int i = 0; i < commonTeaItem.length(); i++) {
									JSONObject crobj = commonTeaItem.optJSONObject(i);
									HeadGradeTeacher hgt = new HeadGradeTeacher();
									hgt.setTeacherName(crobj.optString("usr_name"));
									String userid = crobj.optString("usr_id");
									if (hashMap.get(userid) != null) {
										hgt.setChecked(true);
									}
									hgt.setTeacherId(userid);
									hgt.setClassName("未分班");
									teacherList.add(hgt);
								}
								hg.setTeacherList(teacherList);
								listTeacher.add(hg);
							}

							// 加载家长的
							JSONArray parentGradeItems = data.optJSONArray("parentGrade");
							// Unlike teachers, parents are grouped per class. Grade "G1" with
							// class "C2" becomes the group named "G1(C2)", carrying the grade's
							// id.
							List<HeadGrade> list = new ArrayList<HeadGrade>();
							if (parentGradeItems != null) {
								for (int i = 0; i < parentGradeItems.length(); i++) {
									JSONObject gobj = parentGradeItems.optJSONObject(i);
									String gra_name = gobj.optString("gra_name");
									JSONArray cls_items = gobj.optJSONArray("classItem");
									if (cls_items != null) {
										for (int j = 0; j < cls_items.length(); j++) {
											JSONObject cobj = cls_items.optJSONObject(j);
											String cls_name = cobj.optString("cls_name");
											HeadGrade hg = new HeadGrade();
											hg.setGradeName(gra_name + "(" + cls_name + ")");
											hg.setGradeId(gobj.optString("gra_id"));
											JSONArray cls_rel_items = cobj.optJSONArray("parentItem");
											// A class without a parentItem array still becomes a
											// group, but no member list is set on it.
											if (cls_rel_items != null) {
												List<HeadGradeTeacher> parentTeacherList = new ArrayList<HeadGradeTeacher>();
												for (int k = 0; k < cls_rel_items.length(); k++) {
													JSONObject crobj = cls_rel_items.optJSONObject(k);
													HeadGradeTeacher hgt = new HeadGradeTeacher();
													hgt.setTeacherName(crobj.optString("usr_name"));
													String userid = crobj.optString("usr_id");
													if (hashMap2.get(userid) != null) {
														hgt.setChecked(true);
													}
													hgt.setTeacherId(userid);
													hgt.setClassName(cls_name);
													parentTeacherList.add(hgt);
												}
												hg.setTeacherList(parentTeacherList);
											}
											list.add(hg);
										}
									}

								}
							}

							// Reached only when the reply has a teacherGrade array; otherwise the
							// adapters stay as they were.
							notifyChange(listTeacher, list);
						}
					}
				} else {
					Toast.makeText(CameraSetActivity.this, returnMessage, Toast.LENGTH_LONG).show();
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

	/**
	 * Posts the camera assignment: the chosen ids, the school and the sca_type from the last load.
	 * It closes the activity once the server accepts.
	 */
	public void reqForset(String sch_id, String camera_id, String schcmdec, String parentItem, String teacherItem) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		// Dismissed in onfinish, so the dialog is cleared on any outcome that reaches that
		// callback.
		pd = ProgressDialog.show(this, "", "正在获取保存...");

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			TimeUtil.getInstance().formatLongToString(System.currentTimeMillis(), sdf);
			data.put("sch_id", sch_id);
			data.put("camera_id", camera_id);
			data.put("sca_type", sca_type);
			try {
				// The converted value is only assigned back to the parameter.
				schcmdec = new String(schcmdec.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			data.put("parentItem", parentItem);
			data.put("teacherItem", teacherItem);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.monitor.cameraAllot");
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
				// The screen closes only when the code is "0" and a data object is present; an
				// error code shows the server message and keeps the screen open for another try.
				if (returnCode.equals("0")) {
					if (data != null) {
						Intent intent = new Intent();
						setResult(RESULT_CANCELED);
						finish();

					}
				} else {
					Toast.makeText(CameraSetActivity.this, returnMessage, Toast.LENGTH_LONG).show();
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
	 * Fetches the camera's current assignment and sca_type, then chains into
	 * reqForSchoolGradeTeacher from inside the reply. The maps are therefore filled before the
	 * lists are built.
	 */
	public void reqForsetHasSet(String camera_id) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		pd = ProgressDialog.show(this, "", "正在获取数据...");

		try {
			// Same school choice as in onClick, written as the reverse test: more than one school
			// uses the current school.
			if (MainLogic.getIns().getSchools().size() > 1) {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			} else {
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			}

			data.put("camera_id", camera_id);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.monitor.cameraAccount");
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
				if (returnCode.equals("0")) {
					if (data != null) {
						// optInt yields 0 when the field is absent, so a reply without sca_type
						// shows both tabs.
						sca_type = data.optInt("sca_type");
						if (sca_type == 0) {
							chooseBranch.setVisibility(View.VISIBLE);
							chooseGrade.setVisibility(View.VISIBLE);
						} else {
							chooseBranch.setVisibility(View.GONE);
							chooseGrade.setVisibility(View.VISIBLE);
						}

						// Clearing first drops ids from an earlier load, so a reload reflects only
						// the latest saved assignment.
						hashMap.clear();
						JSONArray array = data.optJSONArray("teacherItem");
						for (int i = 0; i < array.length(); i++) {
							String s = array.optString(i);
							hashMap.put(s, s);
						}
						hashMap2.clear();
						JSONArray array2 = data.optJSONArray("parentItem");
						for (int i = 0; i < array2.length(); i++) {
							String s = array2.optString(i);
							hashMap2.put(s, s);
						}

						// The second request starts only after this reply succeeds, which keeps
						// the two maps ready before any list entries are checked against them.
						if (MainLogic.getIns().getSchools().size() <= 1) {
							reqForSchoolGradeTeacher(ConfigApp.getConfig().getString("schoolId", ""));
						} else {
							reqForSchoolGradeTeacher(MainLogic.getIns().getCurSchool().getId());
						}

					}
				} else {
					Toast.makeText(CameraSetActivity.this, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
				// Closes the loading dialog opened at the start of this request.
				pd.dismiss();
			}
		});
	}

}
