/*
 * Edits the two photos and remarks a teacher keeps for the current growth student in one term,
 * then uploads them together. onCreate reads the term index, prefilled photo addresses and remarks
 * from the intent. Taps on either image open the class-album picker, whose callbacks update the
 * shared imgList map and the per-slot occupied and deleted flags. The right button builds the
 * school photo payload from that state, the chosen term and the current student in MainLogic, and
 * posts it with the picked bitmaps; success closes the screen with a result code.
 */
package com.example.wk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAtSchoolActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TextView leftBtn;
	private TextView rightBtn;
	private ImageView img1;
	private ImageView img2;
	private EditText et1;
	private EditText et2;
	/**
	 * Newly picked bitmaps by slot, 0 for the first image and 1 for the second; only these are
	 * uploaded, not the prefilled pictures.
	 */
	private HashMap<Integer, Bitmap> imgList = new HashMap<Integer, Bitmap>();
	/**
	 * True while slot one shows any photo; passed to selectPhotoWithClassAlbumDelete as its second
	 * argument.
	 */
	boolean gss_photo_first;
	boolean gss_photo_second;
	/**
	 * Marks slot one as deleted by the user until a new photo is chosen; submit turns it into the
	 * first_delete key.
	 */
	boolean gss_photo_firstde;
	boolean gss_photo_secondde;

	/**
	 * Zero-based term index from the intent, 0 when absent; sent as term_number position + 1, so 0
	 * becomes 1.
	 */
	private int position;
	/** Keeps the album picture loads strongly reachable until Picasso delivers them. */
	private Target photoTarget1;
	private Target photoTarget2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypicture_layout);
		context = this;
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);

		// A prefilled address marks the slot as occupied and is only displayed; it never enters
		// imgList.
		if (!StringUtil.isStringEmpty(getIntent().getStringExtra("img1"))) {
			gss_photo_first = true;
			Picasso.with(context)
					.load(getIntent().getStringExtra("img1"))
					.into(img1);
	}
		if (!StringUtil.isStringEmpty(getIntent().getStringExtra("img2"))) {
			gss_photo_second = true;
			Picasso.with(context)
					.load(getIntent().getStringExtra("img2"))
					.into(img2);
	}
		if (!StringUtil.isStringEmpty(getIntent().getStringExtra("et1"))) {
			et1.setText(getIntent().getStringExtra("et1"));
	}
		if (!StringUtil.isStringEmpty(getIntent().getStringExtra("et2"))) {
			et2.setText(getIntent().getStringExtra("et2"));
	}
	
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.leftBtn:
		onBackPressed();
		break;
	case R.id.rightBtn:
		// The flags are read now, so deleting and then refilling a slot sends no delete key for
		// it.
		reqForModifySchoolInfo(gss_photo_firstde,gss_photo_secondde);
		break;
	case R.id.img1:
		selectPhotoWithClassAlbumDelete(new GetBitmapCallBack() {
			@Override
			public void onGetBitmap(Bitmap bm, String url) {
				// Any address starting with http, so https as well, is downloaded through Picasso;
				// other values use the bitmap given to the callback.
				if (url.startsWith("http")) {
					Picasso.with(context)
							.load(url)
							.into(photoTarget1 = new Target() {
								@Override
								public void onPrepareLoad(Drawable arg0) {
								}

								@Override
								public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
									img1.setImageBitmap(bitmap);
									// Slot state changes only after a successful load; on failure
									// the slot keeps its previous state.
									imgList.put(0, bitmap);	
									gss_photo_first = true;
									gss_photo_firstde = false;
								}

								@Override
								public void onBitmapFailed(Drawable arg0) {
								}
							});
				} else {
					gss_photo_first = true;gss_photo_firstde = false;
					img1.setImageBitmap(bm);
					imgList.put(0, bm);	
				}
			}
			@Override
			public void onBigImage() {
			}
			@Override
			public void onDeleteBitmap(int position) {
				// Removing the bitmap keeps it out of the upload, and the delete flag marks the
				// stored photo for removal; a later pick clears the flag again.
				img1.setImageBitmap(null);
				imgList.remove(0);
				gss_photo_first = false;
				gss_photo_firstde = true;
			}
		},gss_photo_first);
		break;
	case R.id.img2:
		selectPhotoWithClassAlbumDelete(new GetBitmapCallBack() {
			@Override
			public void onGetBitmap(Bitmap bm, String url) {
				if (url.startsWith("http")) {
					Picasso.with(context)
							.load(url)
							.into(photoTarget2 = new Target() {
								@Override
								public void onPrepareLoad(Drawable arg0) {
								}

								@Override
								public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

									img2.setImageBitmap(bitmap);
									imgList.put(1, bitmap);	
									gss_photo_second = true;
									gss_photo_secondde = false;
								}

								@Override
								public void onBitmapFailed(Drawable arg0) {

								}
							});
				} else {
					gss_photo_second = true;
					gss_photo_secondde = false;
					img2.setImageBitmap(bm);
					imgList.put(1, bm);				
				}
			}
			@Override
			public void onBigImage() {
				
			}
			@Override
			public void onDeleteBitmap(int position) {
				img2.setImageBitmap(null);
				imgList.remove(1);
				gss_photo_second = false;
				gss_photo_secondde = true;
			}
		},gss_photo_second);
		break;
	default:
		break;
	}
	
}
	/**
	 * Posts a params field of {biz, data} plus the picked bitmaps; the arguments are the slots'
	 * current delete flags.
	 */
	private void reqForModifySchoolInfo(boolean first_delete,boolean second_delete) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray orders = new JSONArray();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			// The student comes from the growth student held in MainLogic and the teacher from the
			// stored config id, whose default is an empty string.
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", position + 1);
			data.put("type", 0);
			data.put("gss_photo_first_remark", et1.getText().toString());
			data.put("gss_photo_second_remark", et2.getText().toString());
			// Delete keys appear only for deleted slots, always with the value "0".
			if(first_delete)data.put("first_delete","0");
			if(second_delete)data.put("second_delete","0");
			Iterator<Map.Entry<Integer, Bitmap>> iter = imgList.entrySet()
					.iterator();
			// One loop fills orders and imgs together so orders[i] gives the slot of bitmaps[i].
			// If both slots were picked, both keys are listed and each bitmap's size is sent under
			// its slot's width and height keys.
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				orders.put(entry.getKey());
				imgs.add((Bitmap) entry.getValue());
				if (Integer.parseInt(entry.getKey().toString()) == 0) {
					data.put("gss_photo_first_width",
							((Bitmap) entry.getValue()).getWidth() + "");
					data.put("gss_photo_first_height",
							((Bitmap) entry.getValue()).getHeight() + "");
				}
				if (Integer.parseInt(entry.getKey().toString()) == 1) {
					data.put("gss_photo_second_width",
							((Bitmap) entry.getValue()).getWidth() + "");
					data.put("gss_photo_second_height",
							((Bitmap) entry.getValue()).getHeight() + "");
				}

			}
			data.put("orders", orders);
			param.put("biz", "com.api.v1.grow.school.show.photo.modify");
			param.put("data", data);
		} catch (JSONException e) {
			// A failed put is only printed; the request is still sent with the param built so far.
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();

		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
		// This array may be empty, for example when the user only deleted photos or changed
		// remarks.
		imgs.toArray(bitmaps);
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.service.example/api", npList, bitmaps,
				"POST", 1000, new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {

						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						// The progress dialog is dismissed before parsing, so it closes for every
						// response that reaches this callback.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							response.optJSONObject("data");
							// Code "0" reports SUCCESS to the caller and closes the screen; any
							// other code shows the server's message as a long toast.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
							finish();
							} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
						} catch (JSONException e) {
						e.printStackTrace();
						HttpUtil.showToast(context,
								context.getString(R.string.othererror));
					}
					}

					@Override
					public void onError(String errorMsg, Exception e) {
						HttpUtil.disProgress();
						e.printStackTrace();
						// Matching the fixed no-network message text selects the network-error
						// toast; every other error shows the generic one.
						if (errorMsg.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
					}

					}
				});
	}
}
