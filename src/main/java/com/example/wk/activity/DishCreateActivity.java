/*
 * An Android screen that gathers a daily menu entry and posts it to the server. The entry holds a
 * title, seven weekday text fields, a date, a set of schools picked from an overlay, and up to
 * seven photos. initView wires the click handlers and the school callback. The school callback
 * fills `array`, and the photo callbacks fill `imgList` by slot number. onClick checks the
 * required fields before calling reqForCreateDish, which reads both shared fields, serialises a
 * JSON request and uploads it with the bitmaps; on success the screen closes. onDestroy clears the
 * chosen flags on the school list held by MainLogic.
 */
package com.example.wk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wk.view.ChooseSchoolView;
import com.example.wkevolve.act.R;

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

public class DishCreateActivity extends BaseActivity implements View.OnClickListener,GetBitmapCallBack{
	
	/**
	 * leftBtn navigates back, rightBtn submits, and wk is the header label set in initView.
	 */
	private TextView leftBtn,rightBtn,wk;
	private EditText nameEt;
	private EditText week1;
	private EditText week2;
	private EditText week3;
	private EditText week4;
	private EditText week5;
	private EditText week6;
	private EditText week7;
	private TextView timeTv;
	private TextView schTv;
	private Context context;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private ImageView iv6;
	private ImageView iv7;
	private RelativeLayout chooseTimeRel;
	private RelativeLayout schRel;
	private ChooseSchoolView dialogView;
	/**
	 * Ids of the schools from the latest overlay result; it stays null until a selection is made
	 * and is replaced whole on each result.
	 */
	private JSONArray array;
	/**
	 * Keyed by slot number 1 to 7, matching iv1 to iv7; picking a photo again for the same slot
	 * overwrites the earlier bitmap.
	 */
	private HashMap<Integer, Bitmap> imgList = new HashMap<Integer, Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_editlayout);
		// Kept so the anonymous callbacks below can show toasts, and cast to BaseActivity to start
		// photo selection.
		context = this;
		initView();
	}
	
	private void initView(){
		leftBtn = (TextView)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView)findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		week1 = (EditText)findViewById(R.id.week1);
		week2 = (EditText)findViewById(R.id.week2);
		week3 = (EditText)findViewById(R.id.week3);
		week4 = (EditText)findViewById(R.id.week4);
		week5 = (EditText)findViewById(R.id.week5);
		week6 = (EditText)findViewById(R.id.week6);
		week7 = (EditText)findViewById(R.id.week7);
		
		iv1 = (ImageView)findViewById(R.id.iv1);
		iv1.setOnClickListener(this);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv2.setOnClickListener(this);
		iv3 = (ImageView)findViewById(R.id.iv3);
		iv3.setOnClickListener(this);
		iv4 = (ImageView)findViewById(R.id.iv4);
		iv4.setOnClickListener(this);
		iv5 = (ImageView)findViewById(R.id.iv5);
		iv5.setOnClickListener(this);
		iv6 = (ImageView)findViewById(R.id.iv6);
		iv6.setOnClickListener(this);
		iv7 = (ImageView)findViewById(R.id.iv7);
		iv7.setOnClickListener(this);
		nameEt = (EditText)findViewById(R.id.nameEt);
		wk = (TextView)findViewById(R.id.wk);
		wk.setText("发布餐点");
		timeTv = (TextView)findViewById(R.id.timeTv);
		schTv = (TextView)findViewById(R.id.schTv);
		chooseTimeRel = (RelativeLayout)findViewById(R.id.chooseTimeRel);
		chooseTimeRel.setOnClickListener(this);
		schRel = (RelativeLayout)findViewById(R.id.schRel);
		schRel.setOnClickListener(this);
		dialogView = (ChooseSchoolView)findViewById(R.id.dialog);
		dialogView.setBack(new ChooseSchoolView.CallBack() {
			
			@Override
			public void onResult(List<Schools> seles) {
				// Rebuilds both the id array and the label from scratch, so earlier picks are
				// dropped; e.g. schools A (id 3) and B (id 5) give array [3,5] and label "A、B".
				array = new JSONArray();
				String str = "";
				for(int i=0;i<seles.size();i++){
					array.put(seles.get(i).getId());
					
					// The first name is added bare; each later name gets the "、" separator in
					// front of it.
					if(StringUtil.isStringEmpty(str)){
						str =str+seles.get(i).getName();
					}else{
						str =str+"、"+seles.get(i).getName();
					}
				}
				// This label text is what onClick checks to decide whether a school has been
				// chosen.
				schTv.setText(str);
			}
			
			@Override
			public void onCancle() {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// Checks run in the order time, school, title; the first empty one shows a toast and
			// nothing is sent. Weekday fields and photos are optional.
			if(StringUtil.isStringEmpty(timeTv.getText().toString())){
				Toast.makeText(context, "请选择时间", Toast.LENGTH_LONG).show();
			}else if(StringUtil.isStringEmpty(schTv.getText().toString())){
				Toast.makeText(context, "请选择学校", Toast.LENGTH_LONG).show();
			}else if(StringUtil.isStringEmpty(nameEt.getText().toString())){
				Toast.makeText(context, "请输入标题", Toast.LENGTH_LONG).show();
			}else{
				reqForCreateDish();
			}
			break;
		case R.id.chooseTimeRel:
			// The picker writes the chosen date into timeTv, starting from its current text.
			TimePickerUtil.showDatePicker( context, timeTv, timeTv.getText().toString(), null);
			break;
		case R.id.schRel:
			// Only shows the overlay; the chosen schools arrive through the callback set in
			// initView.
			dialogView.setVisibility(View.VISIBLE);
			break;
		// Each photo case is the same apart from its slot number: the picked bitmap is shown in
		// that ImageView and stored under that key, while delete and enlarge do nothing.
		case R.id.iv1:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv1.setImageBitmap(bitmap);
					imgList.put(1, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv2:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv2.setImageBitmap(bitmap);
					imgList.put(2, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv3:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv3.setImageBitmap(bitmap);
					imgList.put(3, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv4:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv4.setImageBitmap(bitmap);
					imgList.put(4, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv5:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv5.setImageBitmap(bitmap);
					imgList.put(5, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv6:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv6.setImageBitmap(bitmap);
					imgList.put(6, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv7:
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					iv7.setImageBitmap(bitmap);
					imgList.put(7, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a params object holding biz and data, sends it as one form field together with the
	 * stored bitmaps, and handles the reply on the callback.
	 */
	private void reqForCreateDish() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray orders = new JSONArray();
		JSONObject map = new JSONObject();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("drc_title", nameEt.getText().toString());
			data.put("drc_monday_content", week1.getText().toString());
			data.put("drc_tuesday_content", week2.getText().toString());
			data.put("drc_wednesday_content", week3.getText().toString());
			data.put("drc_thursday_content", week4.getText().toString());
			data.put("drc_friday_content", week5.getText().toString());
			data.put("drc_saturday_content", week6.getText().toString());
			data.put("drc_sunday_content", week7.getText().toString());
			data.put("drc_school_ids", array);
			// The date label is rewritten into dash form, e.g. text shaped "Y年M月D日" becomes
			// "Y-M-D".
			data.put("drc_time", timeTv.getText().toString().replace("年","-").replace("月", "-").replace("日", ""));
			
			// A single pass fills orders and imgs together, so orders[i] is the slot number of the
			// i-th uploaded bitmap; e.g. slots 2 and 5 filled give orders [2,5] with bitmaps in
			// the same sequence, whatever order the HashMap yields.
			Iterator<Map.Entry<Integer, Bitmap>> iter = imgList.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<Integer, Bitmap> entry = iter.next();
				orders.put(entry.getKey());
				imgs.add(entry.getValue());
			}
			data.put("orders", orders);
			
			// biz selects the server operation; the form data sits under data.
			param.put("biz", "com.api.v4.daily.recipe.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole param object is sent as a string in a single "params" form field.
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		// The list is copied to an array because the upload call takes a Bitmap array; it is empty
		// when no photo was picked.
		Bitmap[] bitmaps=new Bitmap[imgs.size()];
		imgs.toArray(bitmaps);
		// The progress dialog is dismissed in both onHandlerPost and onError.
		HttpUtil.showProgress(context,null,getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.app.example/api", npList, bitmaps,"POST",1000, new HttpResultCallback<String>() {
			
			@Override
			public String onResult(String result) {
				
				return result;
			}
			
			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", object);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					response.optJSONObject("data");
					// Code "0" means success: a toast is shown and the activity finishes. Any
					// other code shows the server's message and keeps the form open for another
					// try.
					if (returnCode.equals("0")) {
						HttpUtil.showToast(context, "发布成功");
						finish();
					} else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, DishCreateActivity.this.getResources().getString(R.string.othererror));
				}
			}
			
			@Override
			public void onError(String massage, Exception e) {
				HttpUtil.disProgress();
				// The failure text is compared exactly with the no-network message to choose
				// between the network-error string and the generic one.
				if(massage.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, DishCreateActivity.this.getResources().getString(R.string.netwrokerror));
				}else {
					HttpUtil.showToast(context, DishCreateActivity.this.getResources().getString(R.string.othererror));
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Every school in the shared list has its chosen flag reset, so selections made here do
		// not stay on the list after this screen closes.
		for(int i=0;i<MainLogic.getIns().getSchools().size();i++){
			MainLogic.getIns().getSchools().get(i).setChooce(false);
		}
		super.onDestroy();
	}

	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {
		Toast.makeText(context, "bitmap:"+bitmap+";path"+path, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDeleteBitmap(int position) {
		
	}

	@Override
	public void onBigImage() {
		
		
	}
}
