/*
 * Shows a class's honor entries in a grid and sends the teacher's edits to the server as one or
 * two chained requests. initView copies each ClassHonorBean from MainLogic's growth class info
 * into an ImageEntity list that backs the grid adapter. Pending edits are not held here: they are
 * read from AppApplication's static accessors (a new bitmap, a new-description map, a list of IDs,
 * an ID-to-description map and a bitmap list). Tapping the right button uses that state to choose
 * modify, create, or modify-then-create. Each request wraps a "biz" name and a "data" object in a
 * JSON envelope, posts it as the single "params" form field with any bitmaps, and on code "0" sets
 * a SUCCESS result and finishes.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ChengzhangPhotoAdapterNew;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ClassHonorBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAtSchoolActivityNew extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private TextView rightBtn;
	private BaseGridView gridView;
	/**
	 * Photo slots keyed 0 and 1 (first and second photo), filled by the img1 and img2 pickers; a
	 * second pick for the same slot replaces the earlier bitmap.
	 */
	private HashMap<Integer,Bitmap> imgList = new HashMap<Integer,Bitmap>();

	private Context context;
	
	private ImageView img1;
	private ImageView img2;
	private EditText  et1;
	private EditText  et2;
	/**
	 * Sent as term_number after adding one, so the default 0 is sent as 1.
	 */
	private int position;
	ChengzhangPhotoAdapterNew adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypicture_layout_new);
		
		context = this;
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Binds the title buttons and grid, then builds the grid's data from the growth class info
	 * held by MainLogic.
	 */
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		gridView = (BaseGridView)this.findViewById(R.id.girdView);
		
		
		MainLogic.getIns().getGrowthClassesInfo();
		// One ImageEntity per honor bean, in the bean list's order, so grid positions follow the
		// server's order.
		for(ClassHonorBean ch : MainLogic.getIns().getGrowthClassesInfo().getChs()){
			ImageEntity ie = new ImageEntity();
			String url = ch.getUrl();
			String text = ch.getText();
			String id = ch.getId();
			ie.setId(id);
			ie.setText(text);
			ie.setImg(url);
			// The same URL serves as both the thumbnail and the full photo for the adapter.
			ie.setPhoto(url);
			list.add(ie);
		}
		// The adapter receives the list after it is fully filled, so no change notification is
		// needed here.
		adapter = new ChengzhangPhotoAdapterNew(this,list);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
		AppApplication.getDescs();
		HashMap<Integer,String> hashMap = AppApplication.getHashMap();
			// No new photo and no new description: only submit the pending changes
			if(AppApplication.getBitmap() == null && (hashMap == null || hashMap.size() == 0)){
				reqForModifyClassHonorWithPhoto();
			}else{
				// Both create-only branches need gchIdss and maps to agree. For example, gchIdss
				// null with an empty maps matches neither branch and falls through to
				// modify-then-create.
				List<String> gchIdss = AppApplication.getGchIdss();
				LinkedHashMap<String,String> maps = AppApplication.getMaps(); 
				if(gchIdss == null && maps == null){
					reqForCreateClassHonor();
				}else if(gchIdss!=null && gchIdss.size() == 0 && 
						maps!=null && maps.size() == 0){
					reqForCreateClassHonor();
				}else{
					// Submit the changes first, then create the new entry
					reqForModifyClassHonorWithPhoto2();
				}
			}
			break;
		case R.id.img1://添加照片
			// The picked bitmap is shown in the first slot's view and stored under key 0, which
			// later decides the "first" width and height fields.
			selectPhotoNewWithClassAlbum(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String mCurrentPhotoPath) {
					img1.setImageBitmap(bitmap);
					imgList.put(0, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			}, 1);
			break;
		case R.id.img2://添加照片
			// Same as the first picker, but for key 1, the "second" photo fields.
			selectPhotoNewWithClassAlbum(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String mCurrentPhotoPath) {
					img2.setImageBitmap(bitmap);
					imgList.put(1, bitmap);
				}

				@Override
				public void onDeleteBitmap(int position) {
				}

				@Override
				public void onBigImage() {
				}
			}, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a photo-modify payload for the chosen student and term, with both remark texts and
	 * the slot photos.
	 */
	private void reqForModifyClassHonorInfo(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray orders = new JSONArray();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", position+1);
			data.put("type", 0);
			data.put("gss_photo_first_remark",et1.getText().toString());
			data.put("gss_photo_second_remark",et2.getText().toString());
			
			// orders and imgs are filled in the same pass, so the n-th entry of orders is the slot
			// key of the n-th uploaded bitmap. The order is HashMap iteration order, not pick
			// order.
			Iterator<Map.Entry<Integer, Bitmap>> iter = imgList.entrySet().iterator();
			while (iter.hasNext()){
			    Map.Entry<Integer, Bitmap> entry = iter.next();
				orders.put(entry.getKey());
				imgs.add(entry.getValue());
				// The parse of key + "" yields the key itself, so key 0 sets the first photo's
				// size and key 1 the second's, both sent as strings.
				if(Integer.parseInt(entry.getKey()+"") == 0){
					data.put("gss_photo_first_width", entry.getValue().getWidth()+"");
					data.put("gss_photo_first_height", entry.getValue().getHeight()+"");
				}
				if(Integer.parseInt(entry.getKey()+"") == 1){
					data.put("gss_photo_second_width", entry.getValue().getWidth()+"");
					data.put("gss_photo_second_height", entry.getValue().getHeight()+"");
				}
			}
			data.put("orders", orders);
			
			param.put("biz", "com.api.v1.grow.school.show.photo.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
        // All JSON goes in one "params" form field. Bitmaps travel separately, in the array order
        // built above.
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
        imgs.toArray(bitmaps);
        HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			// The progress dialog is dismissed before parsing, so a JSONException leaves the
			// screen open with nothing shown but a stack trace.
			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					// Only the string "0" counts as success. A missing code gives an empty string
					// from optString and is treated as a failure, showing the server message.
					if(returnCode.equals("0")){
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errInfo, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errInfo.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	
	
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode==AppApplication.RESULT_CODE.SUCCESS){
			Toast.makeText(context, "正在上传图片", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Creates one honor entry for the chosen school, grade, class and term, using the description
	 * stored under key 0 and the single bitmap from AppApplication.
	 */
	private void reqForCreateClassHonor(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray array = new JSONArray();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			HashMap<Integer,String> hashMap = AppApplication.getHashMap();
			// With no description map, gch_desc is left out of the payload rather than sent empty.
			if(hashMap!=null){
				data.put("gch_desc",hashMap.get(0));
			}
			
			Bitmap bitmap = AppApplication.getBitmap();
			// imgs always holds exactly one element, the current value of getBitmap(), so the
			// bitmap array sent below has length 1.
			imgs.add(AppApplication.getBitmap());
			param.put("biz", "com.api.v1.grow.class.honor.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
        imgs.toArray(bitmaps);
        HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					// Clearing the stored description and bitmap before finishing means the next
					// right-button check in onClick sees no new entry.
					if(returnCode.equals("0")){
						AppApplication.setHashMap(null);
						AppApplication.setBitmap(null);
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errInfo, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errInfo.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	
	}
	
	/**
	 * Sends the pending description edits as "show" and the pending IDs as "gch_idss", together
	 * with every bitmap in getBitmaps(), as one modify request.
	 */
	private void reqForModifyClassHonorWithPhoto(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			JSONArray gch_idss = new JSONArray();
			JSONArray modify = new JSONArray();
			JSONArray shows = new JSONArray();
			LinkedHashMap<String,String> maps = AppApplication.getMaps(); 
			// LinkedHashMap keeps insertion order, so "show" lists the edited entries in the order
			// they were recorded; each item pairs gch_id with its new gch_desc.
			if(maps!=null && maps.size()!=0){
				Iterator<Map.Entry<String,String>> iterator = maps.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<String, String> map = iterator.next();
					JSONObject item = new JSONObject();
					item.put("gch_desc", map.getValue());
					item.put("gch_id", map.getKey());
					modify.put(item);
				}
				data.put("show", modify);
			}
			// Pending edits are cleared once read, before the request is sent, so a failed request
			// does not resend them on the next tap.
			AppApplication.setMaps(null);
			
			List<String> gchIdss = AppApplication.getGchIdss();
			// An empty or null ID list omits "gch_idss" entirely rather than sending an empty
			// array.
			if(gchIdss!=null && gchIdss.size()!=0){
				for(int i = 0;i<gchIdss.size();i++){
					String gchId = gchIdss.get(i);
					gch_idss.put(gchId);
				}
				data.put("gch_idss", gch_idss);
			}
			AppApplication.setGchIdss(null);
			
			// Bitmaps are appended in list order and become the upload array in that same order.
			List<Bitmap> bitmaps = AppApplication.getBitmaps();
			for(int i = 0;i<bitmaps.size();i++){
				Bitmap bitmap = bitmaps.get(i);
				imgs.add(bitmap);
			}
			param.put("biz", "com.api.v1.grow.class.honor.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
        imgs.toArray(bitmaps);
        HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					// Success finishes the screen directly; unlike the create request, this path
					// leaves the stored new bitmap and description map untouched.
					if(returnCode.equals("0")){
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errInfo, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errInfo.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	
	}
	
	/**
	 * Builds the same modify payload as reqForModifyClassHonorWithPhoto and clears the same
	 * pending state; it differs only in what follows success.
	 */
	private void reqForModifyClassHonorWithPhoto2(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			JSONArray gch_idss = new JSONArray();
			JSONArray modify = new JSONArray();
			
			LinkedHashMap<String,String> maps = AppApplication.getMaps(); 
			if(maps!=null && maps.size()!=0){
				Iterator<Map.Entry<String,String>> iterator = maps.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<String, String> map = iterator.next();
					JSONObject item = new JSONObject();
					item.put("gch_desc", map.getValue());
					item.put("gch_id", map.getKey());
					modify.put(item);
				}
				data.put("show", modify);
			}
			AppApplication.setMaps(null);
			
			List<String> gchIdss = AppApplication.getGchIdss();
			if(gchIdss!=null && gchIdss.size()!=0){
				for(int i = 0;i<gchIdss.size();i++){
					String gchId = gchIdss.get(i);
					gch_idss.put(gchId);
				}
				data.put("gch_idss", gch_idss);
			}
			AppApplication.setGchIdss(null);
			
			// The bitmap list from AppApplication is uploaded in full with the modify call,
			// separately from the single new bitmap that the create call sends.
			List<Bitmap> bitmaps = AppApplication.getBitmaps();
			for(int i = 0;i<bitmaps.size();i++){
				Bitmap bitmap = bitmaps.get(i);
				imgs.add(bitmap);
			}
			param.put("biz", "com.api.v1.grow.class.honor.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
        imgs.toArray(bitmaps);
        HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					// The result is marked SUCCESS first, then the create request runs. Only that
					// second request's success finishes the activity, so the modify always reaches
					// the server before the create.
					if(returnCode.equals("0")){
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						reqForCreateClassHonor();
					}else{
						// If the modify fails, the create is never sent, although the pending IDs
						// and edits were already cleared when the payload was built.
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errInfo, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errInfo.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	
	}
	
	/**
	 * Sends a modify request whose "gch_idss" holds the single ID from AppApplication.getId(),
	 * posted without images and with its own progress text.
	 */
	private void reqForModifyClassHonor(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject item = new JSONObject();
			HashMap<Integer,String> hashMap = AppApplication.getHashMap();
			int position2 = AppApplication.getPosition();
			String desc = hashMap.get(position2);
			item.put("gch_desc", desc);
			String id = AppApplication.getId();
			array.put(id);
			data.put("gch_idss", array);
			param.put("biz", "com.api.v1.grow.class.honor.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.showProgress(context, null, "正在编辑...");
		// Uses the plain httpExecute call, so no bitmap array or timeout argument is passed,
		// unlike the other requests.
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					if(returnCode.equals("0")){
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errInfo, final Exception e) {
				HttpUtil.disProgress();
				// Here the exception may be absent, so its stack trace is printed only when one is
				// supplied.
				if(e!=null){
					e.printStackTrace();
				}
				if(errInfo.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Initialised when the activity object is built, before onCreate, so initView can append to it
	 * even though the field is declared last.
	 */
	private List<ImageEntity> list = new ArrayList<ImageEntity>();
}
