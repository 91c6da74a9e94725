/*
 * Shows the class graduation entry for the chosen term, which is one picture and its description.
 * onCreateView inflates the layout, binds the views and sends the request. The reply fills a
 * GraduationBean and stores it in MainLogic together with a one-entry big-image list; the picture
 * is then loaded with Picasso and the text is set. Tapping the picture opens the viewer at index
 * 0, the only entry in that list. Role value 1 may open the editor with the current bean, and a
 * REFRESH/SUCCESS result reloads.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangGraduationEditActivity;
import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.GraduationBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF25 extends ChengzhangNewBaseFragment implements
		android.view.View.OnClickListener {
	private ImageView mTiShiYu;
	private ImageView headImg;
	private TextView mContent;
	/**
	 * Last loaded graduation entry; it stays null until a success reply with data arrives and is
	 * passed to the editor as it is.
	 */
	private GraduationBean gb;
	/**
	 * Holds the single big-image entry and is cleared before each refill.
	 */
	private List<ImageEntity> list = new ArrayList<ImageEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp25, null);
		initView(view);
		reqForGraduation();
		return view;
	}

	private void initView(View view) {
		headImg = (ImageView) view.findViewById(R.id.headImg);
		// Picture taps are handled by this fragment's onClick.
		headImg.setOnClickListener(this);
		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		mContent = (TextView) view.findViewById(R.id.content);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg:
			Intent intent1 = new Intent(context,
					PictureShowActivity2New.class);
			// Index 0 because the big-image list built from the reply holds exactly one entry.
			intent1.putExtra("index", 0);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Skips loading when the path is empty, so the view keeps whatever it showed before; one
	 * drawable serves as both placeholder and error image.
	 */
	private void setPhoto(String path) {
		if (!StringUtil.isStringEmpty(path)) {
			Picasso.with(context).load(path).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(headImg);
		}
	}

	private void reqForGraduation() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Same id selection as the other growth pages: 0 uses MainLogic's school, 1 and 2 use
			// the stored schoolId, and other values send only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			case 2:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			default:
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v1.grow.graduation.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://school.example/api", npList, "POST", new HttpResultCallback<String>() {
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
							// Code "0" is success; other codes toast the server message.
							if (returnCode.equals("0")) {
								if (data != null) {
									gb = new GraduationBean();
									// The picture is hidden and the hint shown only when both
									// description and URL are empty; the bean is still filled and
									// stored afterwards.
									if (StringUtil
											.isStringEmpty(data
													.optString("ggn_desc"))
											&& StringUtil
													.isStringEmpty(data
															.optString("ggn_url"))) {
										headImg.setVisibility(View.GONE);
										mTiShiYu.setVisibility(View.VISIBLE);
									}
									gb.setDesc(data.optString("ggn_desc"));
									gb.setUrl(data.optString("ggn_url"));
									gb.setTerm(data.optString("ggn_term"));
									gb.setId(data.optString("ggn_id"));
									MainLogic.getIns().setGbInfo(gb);
									// This entry carries only the image URL, with no text or id.
									ImageEntity entity = new ImageEntity();
									entity.setImg(gb.getUrl());
									list.clear();
									list.add(entity);
									MainLogic.getIns().setBigImageEntites(list);
									setPhoto(gb.getUrl());
									mContent.setText(gb.getDesc());
								} else {
									headImg.setVisibility(View.GONE);
									mTiShiYu.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only printed, and nothing on
							// screen changes.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null) {
							exception.printStackTrace();
						}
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
	public void goToEdit() {
		// Only role value 1 can edit. The request is started on the host activity, so the result
		// reaches that activity first.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context,
					ChengzhangGraduationEditActivity.class);
			// gb is null here if no entry has loaded yet.
			intent.putExtra("gbInfo", gb);
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH
				&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForGraduation();
		}
	}

	@Override
	public boolean getEdit() {
		// Editable only for role value 1 with a chosen term whose is_now equals 0.
		if (MainLogic.getIns().getChooseTerm().is_now == 0
				&& ConfigApp.getConfig().getInt("root", -1) == 1) {
			return true;
		} else {
			return false;
		}
	}

}
