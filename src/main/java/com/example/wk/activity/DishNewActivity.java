/*
 * Shows one week of a school's meals, one row per day from Monday to Sunday, each with its text
 * and an optional photo. Every load goes through the private reqForDish(biz, data), which posts
 * the request with the user token and, when the code is "0", passes the returned object to
 * showDish; showDish then rebuilds dishBean and all seven rows. The top-right menu opens the
 * history list, the create screen or the edit screen, and onActivityResult reloads a week when
 * each of them returns. MainLogic's dish list is shared with the history pick and is cleared when
 * this screen is destroyed.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.DishBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐点：学校最新一周的餐点（每天的文字和图片），或从历史中选的一周、刚修改的一周。园长可以发布和修改。
 */
public class DishNewActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn, rightBtn;
	private RelativeLayout newBtn, editBtn, historyBtn, zhebi;
	private LinearLayout menuLayout;
	private TextView title, time;
	/**
	 * Index 0 is Monday and index 6 is Sunday, the order in which showDish fills contents and
	 * photos; weeks, tvs and ivs all use that same index.
	 */
	private LinearLayout[] weeks = new LinearLayout[7];
	private TextView[] tvs = new TextView[7];
	private ImageView[] ivs = new ImageView[7];
	/**
	 * Replaced on each request and dismissed in that request's onfinish.
	 */
	private ProgressDialog pd;
	/**
	 * Null until the first successful load; while it is null, the edit menu item only closes the
	 * menu.
	 */
	private DishBean dishBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dishnew_layout);
		initView();
		reqForDishLast();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		historyBtn = (RelativeLayout) findViewById(R.id.historyBtn);
		historyBtn.setOnClickListener(this);
		editBtn = (RelativeLayout) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		newBtn = (RelativeLayout) findViewById(R.id.newBtn);
		newBtn.setOnClickListener(this);
		zhebi = (RelativeLayout) findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		// The three id arrays are parallel: position i in each belongs to the same day row.
		int[] weekIds = { R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7 };
		int[] tvIds = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7 };
		int[] ivIds = { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7 };
		for (int i = 0; i < 7; i++) {
			weeks[i] = (LinearLayout) findViewById(weekIds[i]);
			tvs[i] = (TextView) findViewById(tvIds[i]);
			ivs[i] = (ImageView) findViewById(ivIds[i]);
		}
		// 发布和修改只有园长可以（选择学校用的是园长所辖学校）
		if (ConfigApp.getConfig().getInt("root", -1) != 0) {
			// Only a "root" value of exactly 0 keeps these buttons; a missing key reads as -1 and
			// hides them.
			newBtn.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// The menu and the zhebi overlay are always shown and hidden together, and tapping the
			// overlay closes the menu just as a second tap on rightBtn does.
			if (menuLayout.getVisibility() == View.GONE) {
				menuLayout.setVisibility(View.VISIBLE);
				zhebi.setVisibility(View.VISIBLE);
			} else {
				menuLayout.setVisibility(View.GONE);
				zhebi.setVisibility(View.GONE);
			}
			break;
		case R.id.zhebi:
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		case R.id.historyBtn:
			intent = new Intent(context, DishListActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REQ_FOR_ID);
			// Each menu action also closes the menu, so it is not left open when the started
			// screen returns.
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		case R.id.newBtn:
			intent = new Intent(context, DishCreateActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.GET_TEXT);
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		case R.id.editBtn:
			if (dishBean != null) {
				intent = new Intent(context, DishEditActivity.class);
				Bundle b = new Bundle();
				// The bean travels inside a Bundle stored under extra "b", not as a direct extra.
				b.putSerializable("dishBean", dishBean);
				intent.putExtra("b", b);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			}
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 历史列表以结果码返回所选行的位置，-1 表示没有选
		if (requestCode == AppApplication.REQUEST_CODE.REQ_FOR_ID && resultCode != -1) {
			// Example: resultCode 2 loads the week whose id is at position 2 of MainLogic's dish
			// list.
			reqForDish(MainLogic.getIns().getDishlist().get(resultCode).getId());
		}
		// The edit screen hands back the edited week's id in extra "id", and that week is loaded
		// instead of the latest one.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS && data != null) {
			reqForDish(data.getStringExtra("id"));
		}
		if (requestCode == AppApplication.REQUEST_CODE.GET_TEXT) {
			// Any return from the create screen reloads the latest week, whatever the result code.
			reqForDishLast();
		}
	}

	@Override
	protected void onDestroy() {
		// The dish list lives in MainLogic beyond this activity, so the entries the history pick
		// indexed into are dropped here.
		MainLogic.getIns().getDishlist().clear();
		super.onDestroy();
	}

	/**
	 * 最新一周的餐点
	 */
	public void reqForDishLast() {
		JSONObject data = new JSONObject();
		try {
			// A "root" of 0 takes the school from MainLogic's current school, and any other value
			// uses the stored "schoolId"; the default here is 0, so a missing key takes the
			// current-school path.
			if (ConfigApp.getConfig().getInt("root", 0) != 0) {
				data.put("drc_school_id", ConfigApp.getConfig().getString("schoolId", ""));
			} else {
				data.put("drc_school_id", MainLogic.getIns().getCurSchool().getId());
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqForDish("com.api.v1.daily.recipe.new", data);
	}

	/**
	 * 一周的餐点（按 id）
	 */
	public void reqForDish(String id) {
		JSONObject data = new JSONObject();
		try {
			// A past or edited week is chosen by drc_id alone; the token is added by the shared
			// overload.
			data.put("drc_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reqForDish("com.api.v1.daily.recipe.detail", data);
	}

	private void reqForDish(String biz, JSONObject data) {
		// The dialog is shown before the request is built and is closed only in onfinish, which
		// also runs after errors.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		try {
			// The token is put into the caller's data object, so neither public caller adds it;
			// the body sent is {"biz": biz, "data": data}.
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", biz);
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// A code other than "0" shows the server's message, and code "0" without a data
				// object leaves the screen unchanged; onErrorResponse shows nothing.
				if (response.optString("code").equals("0")) {
					if (data != null) {
						showDish(data);
					}
				} else {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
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

	private void showDish(JSONObject data) {
		// A fresh bean is built on each load, so the edit screen always gets the week now on
		// screen; optString gives "" for missing keys, so absent fields become empty strings
		// rather than null.
		dishBean = new DishBean();
		dishBean.setId(data.optString("drc_id"));
		dishBean.setTitle(data.optString("drc_title"));
		dishBean.setTime(data.optString("drc_time"));
		dishBean.setMondayContent(data.optString("drc_monday_content"));
		dishBean.setMondayPhoto(data.optString("drc_monday_photo"));
		dishBean.setMondayId(data.optString("drc_monday_id"));
		dishBean.setTuesdayContent(data.optString("drc_tuesday_content"));
		dishBean.setTuesdayPhoto(data.optString("drc_tuesday_photo"));
		dishBean.setTuesdayId(data.optString("drc_tuesday_id"));
		dishBean.setWednesdayContent(data.optString("drc_wednesday_content"));
		dishBean.setWednesdayPhoto(data.optString("drc_wednesday_photo"));
		dishBean.setWednesdayId(data.optString("drc_wednesday_id"));
		dishBean.setThursdayContent(data.optString("drc_thursday_content"));
		dishBean.setThursdayPhoto(data.optString("drc_thursday_photo"));
		dishBean.setThursdayId(data.optString("drc_thursday_id"));
		dishBean.setFridayContent(data.optString("drc_friday_content"));
		dishBean.setFridayPhoto(data.optString("drc_friday_photo"));
		dishBean.setFridayId(data.optString("drc_friday_id"));
		dishBean.setSatdayContent(data.optString("drc_saturday_content"));
		dishBean.setSatdayPhoto(data.optString("drc_saturday_photo"));
		dishBean.setSatdayId(data.optString("drc_saturday_id"));
		dishBean.setSundayContent(data.optString("drc_sunday_content"));
		dishBean.setSundayPhoto(data.optString("drc_sunday_photo"));
		dishBean.setSundayId(data.optString("drc_sunday_id"));
		title.setText(dishBean.getTitle());
		time.setText(dishBean.getTime());
		String[] contents = { dishBean.getMondayContent(), dishBean.getTuesdayContent(), dishBean.getWednesdayContent(),
				dishBean.getThursdayContent(), dishBean.getFridayContent(), dishBean.getSatdayContent(),
				dishBean.getSundayContent() };
		String[] photos = { dishBean.getMondayPhoto(), dishBean.getTuesdayPhoto(), dishBean.getWednesdayPhoto(),
				dishBean.getThursdayPhoto(), dishBean.getFridayPhoto(), dishBean.getSatdayPhoto(),
				dishBean.getSundayPhoto() };
		// 没有文字也没有图片的一天不显示
		for (int i = 0; i < 7; i++) {
			// Example: a Saturday with content "" and photo "" hides row 5, while content without
			// a photo shows the row with its image hidden.
			weeks[i].setVisibility(StringUtil.isStringEmpty(contents[i]) && StringUtil.isStringEmpty(photos[i])
					? View.GONE : View.VISIBLE);
			tvs[i].setText(contents[i]);
			if (!StringUtil.isStringEmpty(photos[i])) {
				ivs[i].setVisibility(View.VISIBLE);
				// The same drawable serves as placeholder and error image, so a failed load looks
				// like one still in progress.
				Picasso.with(context).load(photos[i]).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
						.into(ivs[i]);
			} else {
				ivs[i].setVisibility(View.GONE);
			}
		}
	}
}
