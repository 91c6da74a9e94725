/*
 * Shows one issue of a two-photo growth record. It posts a lookup keyed by role, term and page,
 * then fills up to two image slots with captions. reqForAtHome runs each time the view is created
 * and again after a successful edit. Its reply rebuilds the shared ImageEntity list, which onClick
 * hands to the full-screen viewer and goToEdit copies into the edit screen. Each slot's frame is
 * first collapsed to zero size, then opened to nearly full window width with a height scaled from
 * the photo. Editing and the empty-issue hint apply only when the "root" setting is 2.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ModifyAtHomeActivity;
import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.GrowthAtHomeInfo;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF13 extends ChengzhangNewBaseFragment implements View.OnClickListener {

	private Context context;
	private TextView title;
	private ImageView mTiShiYu;
	private Intent intent;
	private ImageView img1,img2;
	/**
	 * Photo entries from the last successful reply, in display order: entry 0 fills slot one and
	 * entry 1 fills slot two.
	 */
	private ArrayList<ImageEntity> list = new ArrayList<ImageEntity>();
	private RelativeLayout rel1, rel2;
	private TextView content1, content2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.cznp10, null);
		initView(view);

		// The request starts as soon as the view exists, and its reply writes to the views bound
		// by initView, so initView must run first.
		reqForAtHome();
		return view;
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title);
		// The heading shows page plus one, so page 0 gives 第1期; term_number in the request uses
		// the same numbering.
		title.setText("第" + (page + 1) + "期");
		
		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		mTiShiYu.setImageResource(R.drawable.nicetime2);

		content1=(TextView)view.findViewById(R.id.content1);
		content2=(TextView)view.findViewById(R.id.content2);
		
		rel1 = (RelativeLayout) view.findViewById(R.id.rel1);
		rel2 = (RelativeLayout) view.findViewById(R.id.rel2);
	
		img1 = (ImageView) view.findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img2 = (ImageView) view.findViewById(R.id.img2);
		img2.setOnClickListener(this);
		
	}

	/**
	 * Builds the params JSON, posts it as a single form field named params, and fills the slots
	 * from the reply. Role 2 takes the student id from the stored Id setting, while roles 0 and 1
	 * take it from the current growth student. Role 0 takes the school from the current school,
	 * while roles 1 and 2 take it from the stored schoolId. Any other role sends only term and
	 * term_number.
	 */
	private void reqForAtHome() {
		list.clear();
		
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			// 0, 1 and 2 are the values of the "root" role setting
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			case 2:
				data.put("student", ConfigApp.getConfig().getString("Id", ""));
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", page + 1);
			param.put("biz", "com.api.v1.grow.family.show.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// The raw body is passed on unchanged for onHandlerPost to parse.
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								// The list is cleared again so only this reply's photos remain.
								// Both images are then blanked and both frames sized to zero, so a
								// slot without a photo stays hidden.
								list.clear();
								img1.setImageBitmap(null);
								img2.setImageBitmap(null);
								
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel1.getLayoutParams();
								params.width = 0;
								params.height = 0;
								rel1.setLayoutParams(params);
								
								LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rel2.getLayoutParams();
								params2.width = 0;
								params2.height = 0;
								rel2.setLayoutParams(params2);
								
								GrowthAtHomeInfo gahi = new GrowthAtHomeInfo();
								if (data != null) {
									JSONArray temp = data.optJSONArray("items");
									// Only the first element of items is read. A missing array or
									// element leaves the list empty.
									JSONObject obj = temp == null ? null : temp.optJSONObject(0);
									if (obj != null) {
										gahi.setContent1(obj.optString("gfs_photo_first_remark"));
										gahi.setContent2(obj.optString("gfs_photo_second_remark"));
										gahi.setPhoto1(obj.optString("gfs_photo_first"));
										gahi.setPhoto2(obj.optString("gfs_photo_second"));
										gahi.setParentRecord(obj.optString("gfs_parents_record"));
									
										// Direction is 1 for portrait (height greater than width)
										// and 0 otherwise, so a square 500 by 500 photo gets 0.
										if (obj.optInt("gfs_photo_first_height") > obj.optInt("gfs_photo_first_width")) {
											gahi.setDirection1(1);
										} else {
											gahi.setDirection1(0);
										}
										if (obj.optInt("gfs_photo_second_height") > obj.optInt("gfs_photo_second_width")) {
											gahi.setDirection2(1);
										} else {
											gahi.setDirection2(0);
										}
										
										
										// A photo with an empty URL is skipped. When only the
										// second photo exists, it becomes list entry 0 and appears
										// in slot one with its own caption, while its position
										// still records 1 for goToEdit.
										if (!StringUtil.isStringEmpty(gahi.getPhoto1())) {
											ImageEntity entity = new ImageEntity();
											entity.setImg(gahi.getPhoto1());
											entity.setText(gahi.getContent1());
											entity.setPosition(0);
											entity.setWidth(obj.optInt("gfs_photo_first_width"));
											entity.setHeight(obj.optInt("gfs_photo_first_height"));
											list.add(entity);
										}
										if (!StringUtil.isStringEmpty(gahi.getPhoto2())) {
											ImageEntity entity = new ImageEntity();
											entity.setImg(gahi.getPhoto2());
											entity.setText(gahi.getContent2());
											entity.setPosition(1);
											entity.setWidth(obj.optInt("gfs_photo_second_width"));
											entity.setHeight(obj.optInt("gfs_photo_second_height"));
											list.add(entity);
										}
									}
								}
								// The hint image appears only for role 2 with no photos; every
								// other case hides it.
								if (ConfigApp.getConfig().getInt("root", -1) == 2) {
									if (list.size() == 0) {
										mTiShiYu.setVisibility(View.VISIBLE);
									} else {
										mTiShiYu.setVisibility(View.GONE);
									}
								} else {
									mTiShiYu.setVisibility(View.GONE);
								}
								
								int imgSize2 = list.size();
								if (list.size() > 0) {
									if (!StringUtil.isStringEmpty(list.get(0).getImg())) {
										rel1.setVisibility(View.VISIBLE);
										LinearLayout.LayoutParams paramsL = (LinearLayout.LayoutParams) rel1.getLayoutParams();
										// Frame width is the window width minus 20, and height
										// keeps the photo's ratio using integer division. A
										// 1080-wide window and an 800 by 600 photo give 1060 by
										// 1060 × 600 / 800 = 795.
										paramsL.width = AppApplication.getIns().getWindowWidth() - 20;
										int imgHeight = list.get(0).getHeight();
										int imgWidth = list.get(0).getWidth();
										paramsL.height = paramsL.width * imgHeight / imgWidth;
										rel1.setLayoutParams(paramsL);
										
										int imgHeight0 = list.get(0).getHeight();
										int imgWidth0 = list.get(0).getWidth();
										String imgPath = list.get(0).getImg();
										
										Picasso.with(context).load(list.get(0).getImg()).into(img1);
										content1.setText(list.get(0).getText());
									}
								}
								
								// Slot two is filled only when both photos exist, so its caption
								// from the second remark is this entry's text.
								if (list.size() > 1) {
									if (!StringUtil.isStringEmpty(list.get(1).getImg())) {
										rel2.setVisibility(View.VISIBLE);
										LinearLayout.LayoutParams paramsL = (LinearLayout.LayoutParams) rel2.getLayoutParams();
										paramsL.width = AppApplication.getIns().getWindowWidth() - 20;
										int imgHeight = list.get(1).getHeight();
										int imgWidth = list.get(1).getWidth();
										paramsL.height = paramsL.width * imgHeight / imgWidth;
										rel2.setLayoutParams(paramsL);
										
										int imgHeight0 = list.get(1).getHeight();
										int imgWidth0 = list.get(1).getWidth();
										String imgPath = list.get(1).getImg();
										
										Picasso.with(context).load(list.get(1).getImg()).into(img2);
										content2.setText(gahi.getContent2());
									}
								
								}
								
							} else {
								// A non-zero code shows the server message, and the slots keep
								// what they showed before.
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null) {
							exception.printStackTrace();
						}
						// The error text is compared with the connectivity message to choose
						// between the network and generic error strings.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Each image opens the viewer only if its index exists in list. The whole list goes
		// through MainLogic, and only the start index travels in the intent.
		switch (v.getId()) {
		case R.id.img1:
			if (list.size() > 0) {
				MainLogic.getIns().setBigImageEntites(list);
				intent = new Intent(context, PictureShowActivity2New.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
			break;
		case R.id.img2:
			if (list.size() > 1) {
				MainLogic.getIns().setBigImageEntites(list);
				intent = new Intent(context, PictureShowActivity2New.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void goToEdit() {
		if (ConfigApp.getConfig().getInt("root", -1) == 2) {
			intent = new Intent(context, ModifyAtHomeActivity.class);
			intent.putExtra("position", page);
			for (ImageEntity img : list) {
				if (img.getPosition() == 0) {
					intent.putExtra("img1", img.getImg());
					intent.putExtra("et1", img.getText());
				}
				if (img.getPosition() == 1) {
					intent.putExtra("img2", img.getImg());
					intent.putExtra("et2", img.getText());
				}
			}
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful edit reloads the issue from the server.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForAtHome();
		}
	}
	
	@Override
	public boolean getEdit() {
		// Editable only when the chosen term's is_now is 0 and the role is 2.
		if (MainLogic.getIns().getChooseTerm().is_now == 0 && ConfigApp.getConfig().getInt("root", -1) == 2) {
			return true;
		} else {
			return false;
		}
	}
	
	
}
