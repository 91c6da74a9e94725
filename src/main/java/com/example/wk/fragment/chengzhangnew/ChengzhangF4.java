/*
 * Shows a grid of class photos for the chosen term. When the view is created it posts a find
 * request built from the stored role, the chosen term and the page value. It then turns the
 * reply's items into ImageEntity objects held in list. The same list is published to MainLogic,
 * shown through a ClassGridAdapter2New, counted against 50 in the wk label, and handed to the edit
 * screen by goToEdit. Tapping a cell opens the picture screen at that position, and a success
 * result from the edit screen runs the request again, which rebuilds list from scratch.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangPhotoEditActivity;
import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.adapter.ClassGridAdapter2New;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF4 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {

	private BaseGridView mGridView;
	/**
	 * Replaced by a new empty list at the start of every request and filled only when its reply
	 * arrives, so anything that reads it between those two points sees an empty list.
	 */
	private ArrayList<ImageEntity> list = new ArrayList<ImageEntity>();
	private ClassGridAdapter2New adapter;
	/**
	 * Cell size in pixels handed to the adapter, set once in initView from the screen width.
	 */
	private int size;
	private TextView wk;
	private ImageView mTiShiYu1;
	/**
	 * Activity cached in onCreate; the tap handler and the request callbacks use it for intents,
	 * toasts and strings.
	 */
	private Context context;
	private ImageView mIvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp4, null);
		initView(view);
		// Runs after initView because the reply handler writes to the grid, label and tip views
		// found there.
		reqForData();
		return view;
	}

	private void initView(View view) {
		mGridView = (BaseGridView) view.findViewById(R.id.gridView);
		mTiShiYu1 = (ImageView) view.findViewById(R.id.tishiyu1);
		mIvTitle = (ImageView) view.findViewById(R.id.title);
		wk = (TextView) view.findViewById(R.id.wk);
		// For page 2 the title and tip images are swapped; any other page value keeps the layout's
		// own images.
		if (page == 2) {
			mIvTitle.setImageResource(R.drawable.bjzpq_wz);
			mTiShiYu1.setImageResource(R.drawable.class_work);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Half the screen width less 30 pixels, e.g. a 1080-pixel-wide screen gives 540 - 30 =
		// 510.
		size = width / 2 - 20 - 10;
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
						PictureShowActivity2New.class);
				// Only the tapped index travels in the intent; the images themselves are published
				// through MainLogic.setBigImageEntites by the reply handler.
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});

	}

	public void reqForData() {
		reqForAlbum();
	}

	private void reqForAlbum() {
		// A fresh list, so a repeated request never appends to the entries from the previous
		// reply.
		list = new ArrayList<ImageEntity>();
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Role 0 takes the school id from MainLogic's current school; every other role,
			// including the -1 default when none is stored, takes it from the stored schoolId
			// setting.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				// 园方
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			// The page value is sent as type, the same value goToEdit hands to the edit screen.
			data.put("type", page);
			param.put("biz", "com.api.v2.grow.my.class.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = null;
		// The whole JSON request travels as a single form field named params.
		bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					String returnCode = null;
					String returnMessage = null;

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						JSONObject response = null;
						JSONArray array = null;
						JSONObject data = null;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							returnCode = response.optString("code");
							returnMessage = response.optString("message");
							data = response.optJSONObject("data");
							// Only code "0" counts as success; any other code shows the server's
							// message and leaves list empty.
							if (returnCode.equals("0")) {
								if (data != null) {
									array = data.optJSONArray("items");
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
											ImageEntity img = new ImageEntity();
											// Items with an empty gmc_url are skipped, so list can
											// be shorter than the items array.
											if (!StringUtil.isStringEmpty(obj
													.optString("gmc_url"))) {
												img.setId(obj
														.optString("gmc_id"));
												// Replaces a 0 that sits right before the last dot
												// when no slash or dot follows it, e.g.
												// .../pic_0.jpg becomes .../pic_1.jpg, while
												// a0.b.jpg is unchanged.
												String string = obj.optString(
														"gmc_url").replaceAll(
														"0\\.(?=[^./]*$)", "1.");
												img.setImg(string);
												img.setPosition(obj
														.optInt("gmc_order"));
												img.setWidth(obj
														.optInt("gmc_width"));
												img.setHeight(obj
														.optInt("gmc_height"));
												list.add(img);
											}
										}
										MainLogic.getIns().setBigImageEntites(
												list);
										// Shows the kept count against a fixed 50, e.g. 12 kept
										// items give 12/50.
										wk.setText(list.size() + "/" + 50);
										// The empty-album tip is shown only to role 1, and only
										// when no item was kept.
										if (ConfigApp.getConfig().getInt(
												"root", -1) == 1) {
											if (list.size() == 0) {
												mTiShiYu1
														.setVisibility(View.VISIBLE);
											} else {
												mTiShiYu1
														.setVisibility(View.GONE);
											}
										} else {
											mTiShiYu1
													.setVisibility(View.GONE);
										}
										// A new adapter on each reply binds the grid to the list
										// just filled.
										adapter = new ClassGridAdapter2New(
												context, list, size);
										mGridView.setAdapter(adapter);
									}
								}
							} else {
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
						// The connection-failure text gets the network error string; any other
						// error gets the generic one.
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
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void goToEdit() {
		// Only role 1 can open the editor; the is_now check made in getEdit is not repeated here.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context,
					ChengzhangPhotoEditActivity.class);
			intent.putExtra("type", page);
			// Passes list as it stands, so while a request is pending the editor gets the empty
			// list created at that request's start.
			intent.putParcelableArrayListExtra("imgs", list);
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor is started through the activity, so this runs only when the hosting activity
		// forwards its result; a success result reloads the album.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			// 重新获取相册中的图片
			reqForAlbum();
		}
	}

	@Override
	public boolean getEdit() {
		// Editing is offered when the chosen term has is_now equal to 0 and the stored role is 1.
		return MainLogic.getIns().getChooseTerm().is_now == 0
				&& ConfigApp.getConfig().getInt("root", -1) == 1;
	}
}
