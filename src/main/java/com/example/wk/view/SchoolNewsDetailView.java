/*
 * Shows the detail of one school news item, filled in by reqForNewsDetail. That method posts the
 * news id and user token, shows a progress dialog until the reply or an error, and on success
 * writes title, time, school name and content into the views. Any photos are stored in MainLogic
 * as the big-image list, with the first one shown scaled to 400 pixels wide. Taps on the back
 * button and the photo area forward fixed message codes to SchoolNewsActivity.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.SchoolNewsActivity;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNewsDetailView extends RelativeLayout implements
		android.view.View.OnClickListener {

	private Context context;
	private ImageButton leftBtn;
	private TextView title, time, schoolName, tishi, content;
	private RelativeLayout top, pictureLayout;
	private ImageView picture;
	private ProgressDialog pd;
	/**
	 * Bitmap loader used to fetch the first news photo.
	 */
	private AsyncBitmapLoader abl;

	public SchoolNewsDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context)
				.inflate(R.layout.schoolnews_detail, this);
		abl = new AsyncBitmapLoader();
		initView();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		schoolName = (TextView) findViewById(R.id.schoolName);
		pictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);
		pictureLayout.setOnClickListener(this);
		picture = (ImageView) findViewById(R.id.picture);
		tishi = (TextView) findViewById(R.id.tishi);
		content = (TextView) findViewById(R.id.content);
		// All three known root values set the same background and button drawable; any other value
		// keeps the layout defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Codes 1000 and 1003 are handler messages sent to SchoolNewsActivity with no payload.
			SchoolNewsActivity.sendHandlerMessage(1000, null);
			break;
		case R.id.picture_layout:
			SchoolNewsActivity.sendHandlerMessage(
					1003, null);
			break;
		}
	}

	/**
	 * 请求园所新闻详情
	 * 
	 * @param schoolNewsId 新闻 id
	 */
	public void reqForNewsDetail(String schoolNewsId) {
		// The dialog is kept in pd so both callbacks can dismiss it; a second call overwrites the
		// reference.
		pd = ProgressDialog.show(context, "", "正在加载...");
		JSONObject jsonObject = new JSONObject();
		JSONObject datas = new JSONObject();
		try {
			datas.put("snw_id", schoolNewsId);
			datas.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			jsonObject.put("biz", "com.api.v1.school.news.detail");
			jsonObject.put("data", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, jsonObject,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject rootObj) {
						String returnCode = rootObj.optString("code");
						String returnMessage = rootObj.optString("message");
						JSONObject dataObj = rootObj.optJSONObject("data");
						if (returnCode.equals("0")) {
							title.setText(dataObj.optString("snw_title"));
							time.setText(dataObj.optString("snw_create_time"));
							schoolName.setText(dataObj.optString("sch_name"));
							content.setText(dataObj.optString("snw_content"));
							JSONArray pitems = dataObj
									.optJSONArray("photo_items");
							// With no photos the picture area is hidden, so the tap that sends
							// 1003 can only happen when photos exist.
							if (pitems != null && pitems.length() > 0) {
								List<ImageEntity> imgs = new ArrayList<ImageEntity>();
								for (int i = 0; i < pitems.length(); i++) {
									ImageEntity img = new ImageEntity();
									img.setImg(pitems.optJSONObject(i)
											.optString("snp_url"));
									imgs.add(img);
								}
								// Each photo's snp_url is stored in order in MainLogic, so the
								// list outlives this callback.
								MainLogic.getIns().setBigImageEntites(imgs);
								pictureLayout.setVisibility(View.VISIBLE);
								// Caption shows a fixed prefix followed by the photo count.
								tishi.setText("图集" + pitems.length() + "张");
								// loadBitmap can return a bitmap right away or deliver it later
								// through imageLoad; both paths scale to width 400 and keep the
								// aspect ratio, so an 800x600 image becomes 400x300.
								Bitmap bmp = abl.loadBitmap(picture,
										imgs.get(0).getImg(),
										new AsyncBitmapLoader.ImageCallBack() {

											@Override
											public void imageLoad(
													ImageView imageView,
													Bitmap bitmap) {
												Bitmap bmp = Bitmap
														.createScaledBitmap(
																bitmap,
																400,
																bitmap.getHeight()
																		* 400
																		/ bitmap.getWidth(),
																true);
												imageView.setImageBitmap(bmp);
											}
										});
								if (bmp != null) {
									Bitmap bmps = Bitmap.createScaledBitmap(
											bmp,
											400,
											bmp.getHeight()
													* 400
													/ bmp.getWidth(), true);
									picture.setImageBitmap(bmps);
								}
							} else {
								pictureLayout.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
						// Dismissed after both success and error codes; onErrorResponse covers a
						// failed request.
						pd.dismiss();
					}

					@Override
					public void onfinish() {
					}

					@Override
					public void onErrorResponse() {
						pd.dismiss();
					}
				});

	}
}
