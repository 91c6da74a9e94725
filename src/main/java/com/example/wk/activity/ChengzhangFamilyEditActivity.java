/*
 * Edits a student's family information for the chosen term: the father's and mother's names and
 * professions, the parents' wish, and an optional family photo. onCreate takes the FamilyInfo
 * passed as "familyInfo", and initView copies its fields into five editors and loads the stored
 * photo URL with Picasso. Tapping the image opens the photo picker, and the picked bitmap is kept
 * in bit. Saving sends the edited fields together with that bitmap in one POST through
 * httpExecuteWithBitmap, and a reply code of "0" returns SUCCESS and closes the screen.
 */
package com.example.wk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.FamilyInfo;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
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

/**
 * 成长家庭信息修改界面
 */
public class ChengzhangFamilyEditActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private EditText et4;
	private EditText et5;
	/**
	 * Must be present in the launching intent, because initView calls its getters directly.
	 */
	private FamilyInfo fi;
	private ImageView img;
	/**
	 * Photo picked during this screen's life. The picker callback sets it, a save uploads it, it
	 * is cleared once a reply or error arrives, and onDestroy recycles it if it is still held.
	 */
	private Bitmap bit;
	private int root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_family_edit);
		fi = (FamilyInfo) getIntent().getSerializableExtra("familyInfo");
		root = ConfigApp.getConfig().getInt("root", -1);
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		et5 = (EditText) findViewById(R.id.et5);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);
		et1.setText(fi.getFatherName());
		et2.setText(fi.getFatherProfession());
		et3.setText(fi.getMotherName());
		et4.setText(fi.getMotherProfession());
		et5.setText(fi.getParentsWish());
		// With no stored photo URL the layout's default image stays; if the load fails,
		// icon_loading is shown.
		if (!StringUtil.isStringEmpty(fi.getFamilyPhoto())) {
			Picasso.with(context).load(fi.getFamilyPhoto())
					.error(R.drawable.icon_loading).into(img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			reqForModifyFamilyInfo();
			break;
		case R.id.img:
			AppApplication.getIns().setHead(false);
			selectPhoto(new GetBitmapCallBack() {

				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					// The preview updates at once, but nothing is uploaded until the save button
					// is pressed.
					bit = bitmap;
					img.setImageBitmap(bit);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
					
				}

			});
			break;
		}

	}

	private void reqForModifyFamilyInfo() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			// The record id is sent as an empty string; student, school, class, grade and term are
			// the identifying values this request carries.
			data.put("gfy_id", "");
			data.put("gfy_father_name", et1.getText().toString());
			data.put("gfy_father_profession", et2.getText().toString());
			data.put("gfy_mother_name", et3.getText().toString());
			data.put("gfy_mother_profession", et4.getText().toString());
			data.put("gfy_parents_wish", et5.getText().toString());
			param.put("biz", "com.api.v1.grow.family.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		// bit is wrapped in a one-element array and is null when no photo was picked since the
		// last reply.
		HttpUtil.httpExecuteWithBitmap("https://api.example/api",
				npList, new Bitmap[] { bit }, "POST", 1000,
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							response.optJSONObject("data");
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Cleared after every reply so a later save does not resend the same
						// bitmap; uploading a photo again needs a new pick.
						bit = null;
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						exception.printStackTrace();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
						bit = null;
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Recycles a bitmap that was picked but not yet answered for, freeing its pixel memory
		// before the activity goes away.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		super.onDestroy();
	}

}
