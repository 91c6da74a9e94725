/*
 * Shows one page of birth records for the chosen student and term: a text block and a grid of
 * photos with a count against 50. onCreateView binds the views and then posts a JSON request whose
 * fields depend on the stored root role. The response callback fills the text, the grid and
 * imglist, and hands imglist to MainLogic. Tapping a cell opens the picture viewer at that
 * position. goToEdit passes cbb's text and imglist to the edit screen, and a successful refresh
 * result requests the data again.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangBirthEditActivity;
import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.adapter.ChengZhangBaseAdapter1New;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ChengzhangBirthBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF8 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	private TextView content, wk;
	private BaseGridView gridView;
	private ChengZhangBaseAdapter1New adapter;
	/**
	 * Set only after a successful response that carries data, so it stays null until then;
	 * goToEdit sends an empty content in that case.
	 */
	private ChengzhangBirthBean cbb;
	protected boolean enableflag = false;
	protected boolean editflag = false;
	/**
	 * Cleared and refilled in place on each successful response, in the same order as the grid's
	 * list. The same list is given to MainLogic and to the edit screen.
	 */
	private ArrayList<ImageEntity> imglist = new ArrayList<ImageEntity>();
	/**
	 * Hint image that is visible only for root 1 when the response has no photos.
	 */
	private ImageView mTiShiYu;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp8, null);
		initView(view);
		// The data is requested every time the view is created, so recreating the view reloads the
		// page.
		reqForData();
		return view;
	}

	private void initView(View view) {
		content = (TextView) view.findViewById(R.id.content);
		wk = (TextView) view.findViewById(R.id.wk);
		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		gridView = (BaseGridView) view.findViewById(R.id.girdView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is valid for imglist as well as for the grid, because both lists are
				// filled in the same loop order.
				Intent intent = new Intent(context,
						PictureShowActivity2New.class);
				intent.putExtra("index", position);
				startActivity(intent);

			}
		});

	}

	public void reqForData() {

		reqForBirth();
	}

	/**
	 * Sends the JSON as {biz, data} and applies the answer to the views inside the callbacks;
	 * reqForData and a successful edit result both route here.
	 */
	private void reqForBirth() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// A missing root reads as -1 and takes the default branch, which sends only term.
			// Roots 0 and 1 take the student from MainLogic and root 2 takes it from the stored
			// Id. Root 0 takes the school from MainLogic and roots 1 and 2 take the stored
			// schoolId.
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

			default:
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);

			param.put("biz", "com.api.v2.grow.birth.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON travels as one form field named params.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://admin.growth.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {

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

							// Any code other than "0" shows the server message as a long toast. A
							// "0" response without a data object leaves the page unchanged.
							if (returnCode.equals("0")) {
								if (data != null) {
									cbb = new ChengzhangBirthBean();
									cbb.setContent1(data
											.optString("gby_content1"));

									content.setText(cbb.getContent1());
									JSONArray array = data
											.optJSONArray("items");

									List<String> list = new ArrayList<String>();
									imglist.clear();
									for (int i = 0; i < array.length(); i++) {

										JSONObject obj = array
												.optJSONObject(i);
										ImageEntity entity = new ImageEntity();
										// Replaces the last "0." whose remaining text contains no
										// dot or slash. For example, "a/p_0.jpg" becomes
										// "a/p_1.jpg", while "a/p_0.x.jpg" is left unchanged
										// because a dot follows.
										String string = obj.optString(
												"gby_photo").replaceAll("0\\.(?=[^./]*$)",
												"1.");
										entity.setImg(string);
										entity.setId(obj.optString("gby_order"));
										// The grid adapter gets the photo path as received, while
										// imglist holds the rewritten path.
										list.add(obj.optString("gby_photo"));
										imglist.add(entity);
									}
									MainLogic.getIns().setBigImageEntites(
											imglist);
									// With 3 items the counter reads 3/50. The 50 is only
									// displayed here and is not enforced.
									wk.setText(imglist.size() + "/" + 50);

									// Roles other than 1 never see the empty-list hint.
									if (ConfigApp.getConfig().getInt("root", -1) == 1) {
										if (imglist.size() == 0) {
											mTiShiYu.setVisibility(View.VISIBLE);
										} else {
											mTiShiYu.setVisibility(View.GONE);
										}
									} else {
										mTiShiYu.setVisibility(View.GONE);
									}

									adapter = new ChengZhangBaseAdapter1New(
											context, list);
									gridView.setAdapter(adapter);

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
						// Only this exact fixed message maps to the network-error string; every
						// other error text shows the generic error.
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
		// Only root 1 can open the editor. It receives this page index, the photo list and the
		// current text.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context,
					ChengzhangBirthEditActivity.class);
			intent.putExtra("type", page);
			intent.putParcelableArrayListExtra("imgs", imglist);
			intent.putExtra("content", cbb != null ? cbb.getContent1() : "");
			// The request is started on the hosting activity, so the result arrives first in the
			// activity's onActivityResult.
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the result code is SUCCESS and the request code is REFRESH.
		if (resultCode == AppApplication.RESULT_CODE.SUCCESS && requestCode == AppApplication.REQUEST_CODE.REFRESH) {
			reqForBirth();
		}
	}

	@Override
	public boolean getEdit() {
		// True only for root 1 when the chosen term's is_now is 0.
		if ((MainLogic.getIns().getChooseTerm().is_now == 0)
				&& (ConfigApp.getConfig().getInt("root", -1) == 1)) {
			return true;
		} else {
			return false;
		}
	}
}
