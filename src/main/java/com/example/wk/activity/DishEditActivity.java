/*
 * Lets the user edit a weekly meal plan that arrives through the intent: a title, one text per day
 * from Monday to Sunday, and one photo per day. onCreate reads the DishBean, and initView fills
 * the fields and loads each day's photo with Picasso. Tapping a photo opens the shared picker and
 * records the chosen bitmap in imgList under its day number. The right button sends every field,
 * the already uploaded photo ids and only the newly picked bitmaps in one POST. On code "0" it
 * returns the dish id to the caller and closes.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.DishBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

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

public class DishEditActivity extends BaseActivity implements View.OnClickListener{

	private TextView leftBtn;
	private TextView rightBtn;
	private TextView wk;
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7;
	private EditText nameEt;
	private EditText week1,week2,week3,week4,week5,week6,week7;
private RelativeLayout chooseTimeRel,schRel;
	private DishBean dishBean;
	/**
	 * Keys 1 to 7 stand for Monday to Sunday and match iv1 to iv7. A later pick for the same day
	 * replaces the earlier bitmap, so at most seven new images are ever uploaded.
	 */
	private HashMap<Integer,Bitmap> imgList=new HashMap<Integer,Bitmap>();//1-7
	private Context context;
	private TextView timeTv;
	private EditText schEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_editlayout);
		// The launching intent must carry a bundle extra "b" holding a serializable "dishBean".
		// Without it, initView fails at its first getter.
		dishBean=(DishBean) getIntent().getBundleExtra("b").getSerializable("dishBean");
		// Kept so the anonymous callbacks can show toasts and cast it back to BaseActivity for
		// selectPhoto.
		context=this;
		initView();
	}
	private void initView() {
		leftBtn=(TextView)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn=(TextView)findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		week1=(EditText)findViewById(R.id.week1);
		week2=(EditText)findViewById(R.id.week2);
		week3=(EditText)findViewById(R.id.week3);
		week4=(EditText)findViewById(R.id.week4);
		week5=(EditText)findViewById(R.id.week5);
		week6=(EditText)findViewById(R.id.week6);
		week7=(EditText)findViewById(R.id.week7);
		iv1=(ImageView)findViewById(R.id.iv1);
		iv1.setOnClickListener(this);
		iv2=(ImageView)findViewById(R.id.iv2);
		iv2.setOnClickListener(this);
		iv3=(ImageView)findViewById(R.id.iv3);
		iv3.setOnClickListener(this);
		iv4=(ImageView)findViewById(R.id.iv4);
		iv4.setOnClickListener(this);
		iv5=(ImageView)findViewById(R.id.iv5);
		iv5.setOnClickListener(this);
		iv6=(ImageView)findViewById(R.id.iv6);
		iv6.setOnClickListener(this);
		iv7=(ImageView)findViewById(R.id.iv7);
		iv7.setOnClickListener(this);
		nameEt=(EditText)findViewById(R.id.nameEt);
		wk=(TextView)findViewById(R.id.wk);
		wk.setText("编辑餐点");
		week1.setText(dishBean.getMondayContent());
		week2.setText(dishBean.getTuesdayContent());
		week3.setText(dishBean.getWednesdayContent());
		week4.setText(dishBean.getThursdayContent());
		week5.setText(dishBean.getFridayContent());
		week6.setText(dishBean.getSatdayContent());
		week7.setText(dishBean.getSundayContent());
		// For each day, a non-empty photo URL is loaded into that day's ImageView, and an empty
		// one shows the img_sth drawable instead. In both cases icon_loading is shown while
		// loading and on error.
		String monPic=dishBean.getMondayPhoto();
		if (!StringUtil.isStringEmpty(monPic)) {
			Picasso.with(context).load(monPic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv1);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv1);
		}
		String tuePic=dishBean.getTuesdayPhoto();
		if (!StringUtil.isStringEmpty(tuePic)) {
			Picasso.with(context).load(tuePic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv2);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv2);
		}
		String wedPic=dishBean.getWednesdayPhoto();
		if (!StringUtil.isStringEmpty(wedPic)) {
			Picasso.with(context).load(wedPic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv3);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv3);
		}
		String thuPic=dishBean.getThursdayPhoto();
		if (!StringUtil.isStringEmpty(thuPic)) {
			Picasso.with(context).load(thuPic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv4);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv4);
		}
		String friPic=dishBean.getFridayPhoto();
		if (!StringUtil.isStringEmpty(friPic)) {
			Picasso.with(context).load(friPic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv5);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv5);
		}
		String satPic=dishBean.getSatdayPhoto();
		if (!StringUtil.isStringEmpty(satPic)) {
			Picasso.with(context).load(satPic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv6);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv6);
		}
		String sunPic=dishBean.getSundayPhoto();
		if (!StringUtil.isStringEmpty(sunPic)) {
			Picasso.with(context).load(sunPic).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv7);
		} else {
			Picasso.with(context).load(R.drawable.img_sth).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(iv7);
		}
		nameEt.setText(dishBean.getTitle());
		
		// The time and school rows exist in the layout but are hidden on this screen.
		chooseTimeRel=(RelativeLayout)findViewById(R.id.chooseTimeRel);
		schRel=(RelativeLayout)findViewById(R.id.schRel);
		schRel.setVisibility(View.GONE);
		chooseTimeRel.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// leftBtn leaves without saving, rightBtn submits, and each ImageView opens the picker for
		// its own day.
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			reqForModifyDish(dishBean.getId());
			break;
		// Only onGetBitmap acts: it shows the picked bitmap and stores it under day 1, while the
		// delete and enlarge callbacks do nothing. The cases for iv2 to iv7 repeat this with keys
		// 2 to 7.
		case R.id.iv1:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv1.setImageBitmap(bitmap);
					imgList.put(1, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv2:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv2.setImageBitmap(bitmap);
					imgList.put(2, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv3:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv3.setImageBitmap(bitmap);
					imgList.put(3, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv4:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv4.setImageBitmap(bitmap);
					imgList.put(4, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv5:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv5.setImageBitmap(bitmap);
					imgList.put(5, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv6:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv6.setImageBitmap(bitmap);
					imgList.put(6, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

				}

				@Override
				public void onBigImage() {
				}
			});
			break;
		case R.id.iv7:
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap,String path) {
					iv7.setImageBitmap(bitmap);
					imgList.put(7, bitmap);
				}

				@Override
				public void onDeleteBitmap(int index) {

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
	 * The request names the "com.api.v3.daily.recipe.modify" service. It carries the user id from
	 * ConfigApp, the title and the seven texts as typed, the seven photo ids from dishBean, and
	 * drc_id set to id.
	 */
	private void reqForModifyDish(String id){
		JSONObject param=new JSONObject();
		JSONObject data=new JSONObject();
		JSONArray orders=new JSONArray();
		List<Bitmap>imgs=new ArrayList<Bitmap>();
		try {
			data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
			data.put("drc_title",nameEt.getText().toString());
			data.put("drc_monday_content",week1.getText().toString());//周一，以此
			data.put("drc_tuesday_content",week2.getText().toString());
			data.put("drc_wednesday_content",week3.getText().toString());
			data.put("drc_thursday_content",week4.getText().toString());
			data.put("drc_friday_content",week5.getText().toString());
			data.put("drc_saturday_content",week6.getText().toString());
			data.put("drc_sunday_content",week7.getText().toString());
			data.put("drc_monday_id", dishBean.getMondayId());//已经上传的图片Id;周一，以此
			data.put("drc_tuesday_id", dishBean.getTuesdayId());
			data.put("drc_wednesday_id", dishBean.getWednesdayId());
			data.put("drc_thursday_id", dishBean.getThursdayId());
			data.put("drc_friday_id", dishBean.getFridayId());
			data.put("drc_saturday_id", dishBean.getSatdayId());
			data.put("drc_sunday_id", dishBean.getSundayId());
			data.put("drc_id", id);
			// orders and imgs are filled in the same pass, so orders[i] is the day number of
			// bitmaps[i], whatever order the HashMap yields. For example, picking Tuesday and
			// Friday gives two entries in orders, 2 and 5, each paired with its bitmap. With no
			// new photo, orders is empty and no bitmap is sent.
			Iterator<Map.Entry<Integer, Bitmap>> iter=imgList.entrySet().iterator();//可能为空,周一，以此
			while(iter.hasNext()){
				Map.Entry<Integer, Bitmap>entry=iter.next();
				orders.put(entry.getKey());
				imgs.add(entry.getValue());
			}
			data.put("orders",orders);
			param.put("biz", "com.api.v3.daily.recipe.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON goes out as a single form field named "params", alongside the bitmaps.
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
       imgs.toArray(bitmaps);

		// The dialog opened here is closed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null,getString(R.string.zhengzaifasong));
		// onResult passes the raw body on unchanged, and onHandlerPost then parses it.
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api",npList, bitmaps, "POST", 1000, new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}
			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					JSONObject response=new JSONObject(result);
					LogUtil.e("response", result);
					String returnCode=response.optString("code");
					String returnMessage=response.optString("message");
					response.optJSONObject("data");
					// Only code "0" counts as success: the caller gets RESULT_CODE.SUCCESS with
					// the dish id in extra "id". Any other code shows the server's message and
					// keeps the screen open for another try.
					if (returnCode.equals("0")) {
						HttpUtil.showToast(context, "修改成功");
						Intent idata=new Intent();
						idata.putExtra("id", dishBean.getId());
						setResult(AppApplication.RESULT_CODE.SUCCESS, idata);
						finish();
					} else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getResources().getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String message,Exception e) {
				HttpUtil.disProgress();
				// Only an exact match of this fixed text selects the netwrokerror resource; every
				// other message shows othererror.
				if(message.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getResources().getString(R.string.othererror));
				}
			}
		});
	
	}

}
