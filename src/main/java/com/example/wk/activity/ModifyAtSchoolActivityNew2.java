/*
 * Edits a class's honor entries. The screen loads the current honors from MainLogic into
 * ImageEntity records, and the right-hand button submits the changes to the API. Which request
 * runs depends on state held statically in AppApplication: the pending new bitmap, the list of
 * honor ids to modify, the id-to-description map and the per-index description map. Each request
 * puts a "biz" operation name and a "data" body into one JSON object and sends it as a single
 * "params" form field through HttpUtil, attaching any bitmaps. A response code of "0" reports
 * SUCCESS to the caller and usually closes the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ClassHonorBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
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

/**
 * Registers itself in initView as the click listener for the two title buttons, and onClick picks
 * the action by view id.
 */
public class ModifyAtSchoolActivityNew2 extends BaseActivity implements View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private Context context;
	private ImageView img1, img2;
	private LinearLayout innerLayout;
	private EditText et1, et2;
	/**
	 * Zero-based term slot; reqForModifyClassHonorInfo sends it plus one as term_number, so
	 * position 0 goes out as 1.
	 */
	private int position;
	/**
	 * Picked photos keyed by slot, 0 for img1 and 1 for img2; picking again for the same slot
	 * replaces the earlier bitmap.
	 */
	private HashMap<Integer, Bitmap> imgList = new HashMap();
	/**
	 * One ImageEntity per ClassHonorBean of the current growth class, filled in initView.
	 */
	private List<ImageEntity> list = new ArrayList();
	
	/**
	 * Binds the title buttons, then copies the current honors into list before innerLayout is
	 * emptied.
	 */
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		innerLayout = (LinearLayout) findViewById(R.id.innerLayout);
		
		//初始化数据
		for(ClassHonorBean chb : MainLogic.getIns().getGrowthClassesInfo().getChs()) {
			ImageEntity entity = new ImageEntity();
			String url = chb.getUrl();
			String text = chb.getText();
			String id = chb.getId();
			
			entity.setId(id);
			entity.setText(text);
			entity.setImg(url);
			entity.setPhoto(url);
			list.add(entity);
		}
		
		initNav();
	}
	
	/**
	 * Removes every child view of innerLayout.
	 */
	private void initNav() {
		innerLayout.removeAllViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypicture_layout_new);
		this.context = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			AppApplication.getDescs();
			// With no shared bitmap, only the modify request is sent.
			if(AppApplication.getBitmap()==null){
				reqForModifyClassHonorWithPhoto();//全是修改的场景
			}else{
				// When a bitmap is present, an empty gch id list together with an empty
				// description map means a plain create; otherwise the modify request is sent first
				// and the create second. Example: maps {"12":"new text"} and gchIdss empty gives a
				// modify posting show [{gch_desc:"new text", gch_id:"12"}], followed by a create
				// posting the bitmap.
				List<String> gchIdss = AppApplication.getGchIdss();
				LinkedHashMap<String, String> maps = AppApplication.getMaps();
				if(gchIdss.size()==0&&maps.size()==0){
					reqForCreateClassHonor();//都是增加的场景
				}else{
					// The order matters. reqForModifyClassHonorWithPhoto2 reads maps and then
					// clears it with setMaps(null), and its success handler does not call
					// finish(). Closing the screen is left to the success handler of
					// reqForCreateClassHonor.
					reqForModifyClassHonorWithPhoto2();//既有增加也有修改的场景
					reqForCreateClassHonor();
				}
			}
			break;
		// In both photo callbacks the bitmap is shown in the matching ImageView and stored in
		// imgList under slot 0 or 1.
		case R.id.img1:
			selectPhotoNewWithClassAlbum(new GetBitmapCallBack() {
				@Override
				public void onGetBitmap(Bitmap b, String to) {
	
					img1.setImageBitmap(b);
					imgList.put(0, b);
					
				}

				@Override
				public void onDeleteBitmap(int position) {
					
				}

				@Override
				public void onBigImage() {
					
				}
			
			},1);
			break;
		case R.id.img2:
			selectPhotoNewWithClassAlbum(new GetBitmapCallBack() {
				@Override
				public void onGetBitmap(Bitmap b, String to) {
	
					img2.setImageBitmap(b);
					imgList.put(1, b);
					
				}

				@Override
				public void onDeleteBitmap(int position) {
					
				}

				@Override
				public void onBigImage() {
					
				}
			
			},1);
			break;
		}
	}
	
	
	
	/**
	 * Builds the photo-modify request for the current student and the chosen term, attaching the
	 * bitmaps picked into imgList.
	 */
	private void reqForModifyClassHonorInfo() {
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
			data.put("term_number", position + 1);
			data.put("type", 0);
			data.put("gss_photo_first_remark", et1.getText().toString());
			data.put("gss_photo_second_remark", et2.getText().toString());
			
			// orders and imgs are appended in the same pass, so orders[i] is the slot of
			// bitmaps[i], in HashMap iteration order. Example: if only slot 1 holds a 300x200
			// bitmap, the result is orders [1], gss_photo_second_width "300",
			// gss_photo_second_height "200", and no first-photo size fields.
			for(Iterator<Map.Entry<Integer, Bitmap>> iter = imgList.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, Bitmap> entry = iter.next();
				orders.put(entry.getKey());
				imgs.add(entry.getValue());
				if(Integer.parseInt(entry.getKey().toString()) == 0) {
					data.put("gss_photo_first_width", entry.getValue().getWidth() + "");
					data.put("gss_photo_first_height", entry.getValue().getHeight() + "");
				}
				if(Integer.parseInt(entry.getKey().toString()) == 1) {
					data.put("gss_photo_second_width", entry.getValue().getWidth() + "");
					data.put("gss_photo_second_height", entry.getValue().getHeight() + "");
				}
			}
			
			data.put("orders", orders);
			param.put("biz", "com.api.v1.grow.school.show.photo.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		Bitmap[] bitmaps = new Bitmap[imgs.size()];
		imgs.toArray(bitmaps);
		
		// The progress dialog stays up until onHandlerPost or onError calls disProgress.
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://api.service.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>(){
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					// Success is a code of "0" read as a string. Any other code, including a
					// missing one, shows the server message in a toast and keeps the screen open.
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject mes = response.optJSONObject("data");
					
					if(returnCode.equals("0")) {
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==AppApplication.REQUEST_CODE.CHOOSE_IMG&&resultCode==AppApplication.RESULT_CODE.SUCCESS){
			Toast.makeText(context, "正在上传图片", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Creates one honor from the shared pending bitmap, using the description stored under key 0
	 * of AppApplication's HashMap.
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
			
				HashMap<Integer, String> hashMap = AppApplication.getHashMap();
				String desc = hashMap.get(0);
				data.put("gch_desc", desc);
				
			AppApplication.getBitmap();
			// Exactly one bitmap is attached, the one onClick found to be present.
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
		HttpUtil.httpExecuteWithBitmap("https://api.service.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>(){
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
					String returnMessage = response.optString("message");
					JSONObject mes = response.optJSONObject("data");
					
					if(returnCode.equals("0")) {
						// Clears the shared bitmap, which is the value onClick tests to choose
						// between the create and modify paths.
						AppApplication.setBitmap(null);
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the other handlers, this one also shows the generic error toast when
					// the response cannot be parsed.
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String errorMsg, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Modify path for when no new bitmap is pending: one request carries the edited descriptions,
	 * the ids of the honors to update and the replacement bitmaps.
	 */
	private void reqForModifyClassHonorWithPhoto(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		
		try {
			JSONArray array = new JSONArray();
			JSONArray showArray = new JSONArray();
			JSONArray date = new JSONArray();
			LinkedHashMap<String, String> maps = AppApplication.getMaps();
			// A null or empty map leaves the "show" key out entirely, while gch_idss is always
			// sent, possibly as an empty array.
			if(maps==null||maps.size()==0){//没修改描述的场景
				
			}else{
			for(Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, String> entry = iter.next();
				JSONObject obj = new JSONObject();
				obj.put("gch_desc", entry.getValue());
				obj.put("gch_id", entry.getKey());
				showArray.put(obj);
			}
			data.put("show", showArray);
			}
			
			List<String> gchIdss = AppApplication.getGchIdss();
			for(int i=0;i<gchIdss.size();i++){
				String id = gchIdss.get(i);
				array.put(id);
			}
			data.put("gch_idss", array);
			// Bitmaps are attached in getBitmaps() order, separately from the ids listed in
			// gch_idss.
			List<Bitmap> bitmaps = AppApplication.getBitmaps();
			for(int i=0;i<bitmaps.size();i++){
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
		HttpUtil.httpExecuteWithBitmap("https://api.service.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>(){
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
					String returnMessage = response.optString("message");
					JSONObject mes = response.optJSONObject("data");
					
					if(returnCode.equals("0")) {
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Builds the same modify request as reqForModifyClassHonorWithPhoto, but always sends "show"
	 * and then releases the shared description map.
	 */
	private void reqForModifyClassHonorWithPhoto2(){//既有增加也有修改的场景
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		try {
			JSONArray array = new JSONArray();
			JSONArray showArray = new JSONArray();
			LinkedHashMap<String, String> maps = AppApplication.getMaps();
			for(Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, String> entry = iter.next();
				JSONObject obj = new JSONObject();
				obj.put("gch_desc", entry.getValue());
				obj.put("gch_id", entry.getKey());
				showArray.put(obj);
			}
			data.put("show", showArray);
			// setMaps(null) runs after the entries have been copied into showArray, so the request
			// already holds them; the gch ids and bitmaps stay in AppApplication.
			AppApplication.setMaps(null);
			
			List<String> gchIdss = AppApplication.getGchIdss();
			for(int i=0;i<gchIdss.size();i++){
				String id = gchIdss.get(i);
				array.put(id);
			}
			data.put("gch_idss", array);
			List<Bitmap> bitmaps = AppApplication.getBitmaps();
			for(int i=0;i<bitmaps.size();i++){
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
		HttpUtil.httpExecuteWithBitmap("https://api.service.example/api", npList, bitmaps, "POST", 1000, new HttpResultCallback<String>(){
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
					String returnMessage = response.optString("message");
					JSONObject mes = response.optJSONObject("data");
					
					// On success this only sets the result and does not finish(); onClick always
					// follows this call with reqForCreateClassHonor, whose handler closes the
					// screen.
					if(returnCode.equals("0")) {
						setResult(AppApplication.RESULT_CODE.SUCCESS);
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Sends a modify for the single honor id from AppApplication.getId() as a one-element gch_idss
	 * array. It attaches no bitmap, so it uses httpExecute instead of the bitmap variant.
	 */
	private void reqForModifyClassHonor() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			HashMap<Integer, String> map = AppApplication.getHashMap();
			int index = AppApplication.getPosition();
			String desc = map.get(index);
			obj.put("gch_desc", desc);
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
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST", new HttpResultCallback<String>(){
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
					String returnMessage = response.optString("message");
					JSONObject mes = response.optJSONObject("data");
					
					if(returnCode.equals("0")) {
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg, Exception e) {
				HttpUtil.disProgress();
				// Prints the exception only when it is non-null; the choice of toast still depends
				// only on errorMsg.
				if(e != null) {
					e.printStackTrace();
				}
				if(errorMsg.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	
}
