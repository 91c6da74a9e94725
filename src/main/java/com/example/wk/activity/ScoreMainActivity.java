/*
 * Score home screen: shows the user's avatar, the current score handed in through the jifen intent
 * extra, and last month's score, and opens ScoreHistoryActivity and ScoreRoleActivity. reqForScore
 * loads the monthly score list from the server and replaces MainLogic's shared list with it, so
 * ScoreHistoryActivity reads the fresh months. It also fills the two score labels. The avatar is
 * refreshed on every resume: from the bitmap cached in MainLogic when there is one, otherwise from
 * the avatar URL through AsyncBitmapLoader, whose result is then cached.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.ScoreMonthBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.BitmapCuter;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreMainActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private Intent intent;
	private RelativeLayout score_history;
	private RelativeLayout score_role;
	private ImageView headImg;
	private AsyncBitmapLoader abl;
	private TextView jifen;
	/**
	 * Current score text from the launching intent. It is shown as given and never fetched here,
	 * and it is null when the extra is absent.
	 */
	private String jifen2;
	private TextView score_lastTv;
	private TextView score_historyTv;
	private TextView score_roleTv;
	private RelativeLayout top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_main_layout);
		abl = new AsyncBitmapLoader();
		jifen2 = getIntent().getStringExtra("jifen");
		this.initView();
		// The score request runs once per creation, not on resume, so the labels keep their values
		// when returning from the history screen.
		this.reqForScore();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		score_history = (RelativeLayout) findViewById(R.id.score_history);
		score_history.setOnClickListener(this);
		score_role = (RelativeLayout) findViewById(R.id.score_role);
		score_role.setOnClickListener(this);
		headImg = (ImageView) findViewById(R.id.headImg);
		jifen = (TextView) findViewById(R.id.jifen);
		score_lastTv = (TextView) findViewById(R.id.score_lastTv);
		score_historyTv = (TextView) findViewById(R.id.score_historyTv);
		score_roleTv = (TextView) findViewById(R.id.score_roleTv);
		top = (RelativeLayout) findViewById(R.id.top);
		// Roles 0 to 2 all get the same header look; other values keep the layout defaults.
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
	public void onResume() {
		super.onResume();
		// A cached head is scaled to 100×100 and rounded with radius 50, which makes it a circle.
		if (MainLogic.getIns().getHead() != null) {
			Bitmap c = Bitmap.createScaledBitmap(MainLogic.getIns().getHead(),
					100, 100, true);
			c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
			headImg.setImageBitmap(c);
		} else {
			// The direct return value and the imageLoad callback are handled the same way. Each
			// scales the bitmap to 250×250, rounds it with radius 125 and stores it in MainLogic,
			// so later resumes take the cached branch.
			Bitmap bitmap = abl.loadBitmap(headImg, ConfigApp.getConfig()
					.getString("avatar", ""), new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						MainLogic.getIns().setHead(bitmap);
						Bitmap c = Bitmap
								.createScaledBitmap(bitmap, 250, 250, true);
						c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
						headImg.setImageBitmap(c);
					} else {
						// With no bitmap, the bundled loading icon is shown in the same round
						// 250×250 form.
						Bitmap c = Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.icon_loading), 250, 250, true);
						c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
						imageView.setImageBitmap(c);
					}
				}
			});
			if (bitmap != null) {
				MainLogic.getIns().setHead(bitmap);
				Bitmap c = Bitmap
						.createScaledBitmap(bitmap, 250, 250, true);
				c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
				headImg.setImageBitmap(c);
			} else {
				// A null return puts the loading icon in place until imageLoad, if it fires, swaps
				// in the real picture.
				Bitmap c = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_loading), 250, 250, true);
				c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
				headImg.setImageBitmap(c);
			}
		}
	}

	// 主要的监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.score_history:
			intent = new Intent(context, ScoreHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.score_role:
			intent = new Intent(context, ScoreRoleActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 请求积分列表
	 */
	private void reqForScore() {
		// Sends the user id, school id and token under the score-list biz name; values missing
		// from ConfigApp go as empty strings.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.user.score.list.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 组装网络请求数据
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						LogUtil.e("result", result);
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString(
									"message", "");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								JSONArray items = data.optJSONArray("items");
List<ScoreMonthBean> smbList = new ArrayList<ScoreMonthBean>();
								if (items != null) {
									// Each item becomes a ScoreMonthBean with rsm_score as its
									// score and rsm_date as its time, kept in server order. That
									// time is later sent back as the month in
									// ScoreHistoryActivity's detail request.
									for (int i = 0; i < items.length(); i++) {
										JSONObject obj = items.optJSONObject(i);
										ScoreMonthBean smb = new ScoreMonthBean();
										smb.setScore(obj
												.optString("rsm_score"));
										smb.setTime(obj.optString("rsm_date"));
										smbList.add(smb);
									}
								}
								// The shared list is cleared and refilled only on success, so
								// older months stay when the server reports an error.
								MainLogic.getIns().getScoreList().clear();
								MainLogic.getIns().getScoreList().addAll(smbList);
								jifen.setText("当前积分：" + jifen2 + "分");
								// Index 1 is shown as last month, so the server's first item
								// counts as the current one. For example, scores 80 then 65 show
								// 65, and with fewer than two items 0 is shown.
								if (smbList != null && smbList.size() > 1) {
									score_lastTv.setText("上月积分："
											+ smbList.get(1).getScore() + "分");
								} else {
									score_lastTv.setText("上月积分：0分");
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							// A reply that can't be parsed is only logged: the labels keep their
							// earlier text and no toast appears.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only this exact text gives the network-error toast; anything else shows
						// the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}
				});
	}
}
