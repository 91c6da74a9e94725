/*
 * Edits the graduation entry for the chosen term, which is a description text plus an optional
 * photo. onCreate takes the GraduationBean passed as "gbInfo", and initView fills the editor with
 * its description and loads its URL through Picasso. Tapping the image opens the photo picker and
 * stores the result in bit. The save button builds a request from MainLogic's chosen term and the
 * text, then POSTs it with the bitmap via httpExecuteWithBitmap. On a reply code of "0" it returns
 * SUCCESS and closes. bit is cleared after any reply and recycled in onDestroy if it is still
 * held.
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
import com.example.wk.bean.GraduationBean;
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
 * 毕业信息修改界面
 */
public class ChengzhangGraduationEditActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText mContent;
	private ImageView img;
	private Bitmap bit;
	private int root;
	/**
	 * Read from the launching intent in onCreate and used directly in initView, so the extra must
	 * be present.
	 */
	private GraduationBean gb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_graduation_edit);
		gb = (GraduationBean) getIntent()
				.getSerializableExtra("gbInfo");
		root = ConfigApp.getConfig().getInt("root", -1);
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.content);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);
		mContent.setText(gb.getDesc());
		// Without a stored URL the layout's default image stays; if the load fails, icon_loading
		// is shown.
		if (!StringUtil.isStringEmpty(gb.getUrl())) {
			gb.getUrl();
			Picasso.with(context).load(gb.getUrl())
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
			// reqForModifyFamilyInfo in this class posts to the graduation modify endpoint.
			reqForModifyFamilyInfo();
			break;
		case R.id.img:
			AppApplication.getIns().setHead(false);
			selectPhoto(new GetBitmapCallBack() {

				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					// The preview changes at once, but the photo is only sent when the save button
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
			// This request carries no student or teacher id, only the school, class, grade and
			// term together with the text.
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("ggn_desc", mContent.getText().toString());
			// The entry id is always sent as an empty string.
			data.put("ggn_id", "");
			param.put("biz", "com.api.v1.grow.graduation.modify");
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
							// A reply that cannot be parsed is only logged, with no toast, and the
							// screen stays open.
							e.printStackTrace();
						}
						// Cleared after every reply so a later save sends only a newly picked
						// photo.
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
		// Recycles a picked bitmap whose request has not yet been answered, releasing its pixel
		// memory before the activity is destroyed.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		super.onDestroy();
	}

}
