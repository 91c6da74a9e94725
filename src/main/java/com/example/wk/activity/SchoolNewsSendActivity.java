/*
 * Lets the user write a titled school news post, attach up to nine images and publish it. The grid
 * shows imgList, which holds the chosen image paths plus a trailing empty-string slot for adding
 * more. Tapping that slot opens the picker and tapping an image offers delete, while the picker
 * callbacks keep imgList and the shared Bimp.drr path list in step. Publishing runs in stages:
 * regEt checks the text fields, then reqForSendNews creates the post. On a zero code the returned
 * snw_id drives reqForAddPhoto, which uploads one image per request, starts the next request from
 * each response, and finishes the activity after the last.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ImageGridAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.imgpicker.AlbumHelper;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.CompressImageUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布校园动态
 * 
 */
public class SchoolNewsSendActivity extends BaseActivity implements
		View.OnClickListener, GetBitmapCallBack {
	private EditText contentEt, nameEt;
	private ImageButton leftBtn;
	private TextView rightBtn;
	/**
	 * Paths shown by the grid, newest first; while fewer than nine images are chosen the last
	 * entry is "" and acts as the add button. The adapter holds this same list, so every edit is
	 * followed by notifyDataSetChanged.
	 */
	public List<String> imgList = new ArrayList<String>();;
	private ImageGridAdapter adapter;
	private BaseGridView gridView;
	private Context context;
	private ExecutorService excutor;
	/**
	 * Bitmap of the image currently being uploaded by reqForAddPhoto; it is recycled before moving
	 * to the next index, so only one decoded image is held at a time.
	 */
	Bitmap currentBitmap;
	/**
	 * One-element array wrapping currentBitmap, the form httpExecuteWithBitmap takes for attached
	 * images.
	 */
	Bitmap[] bitmaplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolnews_send);
		excutor=Executors.newFixedThreadPool(3);
		context = this;
		// Starts with only the empty add slot, so the grid shows a single add cell.
		imgList.clear();
		imgList.add("");
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name);
		contentEt = (EditText) findViewById(R.id.content);
		gridView = (BaseGridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(context, imgList, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty path marks the add cell; any other entry is an existing image.
				if (imgList.get(position).equals("")) {
					selectPhotoNew(SchoolNewsSendActivity.this);
				} else {// 这条存在
					selectPhotoWithDeleteNew(SchoolNewsSendActivity.this,
							position);
				}
			}
		});
	}

	/**
	 * 发送动态，成功后逐张上传图片
	 */
	private void reqForSendNews() {
		// The body is sent as one form field named params holding JSON of the form {biz, data};
		// biz selects the server operation.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("snw_title", nameEt.getText().toString());
			data.put("snw_content", contentEt.getText().toString());
			// The current school id is sent both as sch_id and as a one-element id array.
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("id", new JSONArray().put(MainLogic.getIns().getCurSchool().getId()));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.pc.school.news.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		String[] bitmapfile = new String[imgList.size()];
		imgList.toArray(bitmapfile);

		// This progress dialog stays up through the whole image chain; it is dismissed only on a
		// failure here or when reqForAddPhoto stops.
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.schoolnews.example/api", npList, null,
				"POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							// Code "0" means the post was created; its snw_id links each following
							// image upload to it.
							if (returnCode.equals("0")) {
								reqForAddPhoto(data.optString("snw_id"));
							} else {
								HttpUtil.disProgress();
								HttpUtil
										.showToast(context, returnMessage);
							}

						} catch (JSONException e) {
							HttpUtil.disProgress();
							HttpUtil.showToast(context, context.getString(R.string.othererror));
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// The error text is compared with one fixed message to tell a connection
						// failure from any other error.
						if (error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")) {
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}

				});
	}

	/**
	 * 添加图片
	 * 
	 * @param index 要上传的图片在 imgList 中的位置
	 * @param id 动态 id
	 */
	private void reqForAddPhoto(final int index,final String id) {
		// Ends the chain when the add slot is reached: with paths ["a","b",""], the call for index
		// 2 lands here after a and b are sent, reports success and closes the screen.
		if (imgList.get(index).equals("")) {
			HttpUtil.disProgress();
			HttpUtil.showToast(context, context.getString(R.string.fasongchenggong));
			SchoolNewsSendActivity.this.finish();
			return;
		}
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("snp_news_id", id);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.pc.school.news.picture.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		// The file is decoded and then rotated by the orientation read from it, so the uploaded
		// bitmap is upright.
		int degree = CompressImageUtil.readPictureDegree(imgList.get(index));
		currentBitmap = CompressImageUtil.getRotate(
				BitmapFactory.decodeFile(imgList.get(index)), degree);
		bitmaplist = new Bitmap[] { currentBitmap };

		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.schoolnews.example/api", npList,
				bitmaplist, "POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							
							if (returnCode.equals("0")) {
								// At the last index (nine images, so no add slot) the chain ends
								// here rather than through the empty-slot check.
								if(index==imgList.size()-1){
									HttpUtil.disProgress();
									HttpUtil.showToast(context, context.getString(R.string.fasongchenggong));
									SchoolNewsSendActivity.this.finish();
								}else{
									// Frees this image before recursing; the next call decodes a
									// fresh bitmap into the same fields.
									if (currentBitmap != null) currentBitmap.recycle();
									currentBitmap = null;
									bitmaplist = null;
									reqForAddPhoto(index+1,id);
								}
							} else {
								// A rejected image is reported but does not stop the chain; the
								// remaining images are still tried.
								HttpUtil.showToast(context, returnMessage);
								if(index==imgList.size()-1){
									HttpUtil.disProgress();
									SchoolNewsSendActivity.this.finish();
								}else{
									if (currentBitmap != null) currentBitmap.recycle();
									currentBitmap = null;
									bitmaplist = null;
									reqForAddPhoto(index+1,id);
								}
							}
						} catch (JSONException e) {
							// An unparsable response is handled like a rejection: move on to the
							// next image or finish.
							e.printStackTrace();
							if(index==imgList.size()-1){
								HttpUtil.disProgress();
								SchoolNewsSendActivity.this.finish();
							}else{
								if (currentBitmap != null) currentBitmap.recycle();
								currentBitmap = null;
								bitmaplist = null;
								reqForAddPhoto(index+1,id);
							}
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						// Network errors also move on to the next image rather than abandoning the
						// remaining uploads.
						if (error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")) {
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
						if(index==imgList.size()-1){
							HttpUtil.disProgress();
							SchoolNewsSendActivity.this.finish();
						}else{
							if (currentBitmap != null) currentBitmap.recycle();
							currentBitmap = null;
							bitmaplist = null;
							reqForAddPhoto(index+1,id);
						}
					}

				});
	}
	
	/**
	 * Starts the image chain once the news id is known; uploads begin at index 0, which holds the
	 * newest image.
	 */
	public void reqForAddPhoto(final String id){
		reqForAddPhoto(0, id);
	}
	/**
	 * Checks the title, then the content, and toasts for the first empty one; the post is sent
	 * only when both are filled.
	 */
	private void regEt() {
		if (StringUtil.isStringEmpty(nameEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.biaotimunengweikong),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isStringEmpty(contentEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.nengrongbuenngweikong),
					Toast.LENGTH_LONG).show();
		}else {
			reqForSendNews();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			regEt();
			break;
		default:
			break;
		}

	}

	@Override
	public void onGetBitmap(Bitmap bitmap,String path) {
		// Caps the selection at nine. With eight chosen, imgList is eight paths plus the add slot
		// at index 8; that slot is removed, so the new path makes nine and no add cell remains.
		if (Bimp.drr.size() < 9) {
			if (Bimp.drr.size() == 8) {
				imgList.remove(8);
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
			} else {
				// Below eight, the path goes to the front and the add slot stays last.
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDeleteBitmap(int position) {
		// Positions match between imgList and Bimp.drr because both are kept newest first.
		imgList.remove(position);
		Bimp.drr.remove(position);
		// Deleting from a full set of nine leaves eight paths and no add slot; a path at index 7
		// detects that case, and the slot is restored.
		if (imgList.size() == 8) {
			if (!imgList.get(7).equals("")) {
				imgList.add("");
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBigImage() {

	}

	/**
	 * Rebuilds imgList from Bimp.drr after the picker returns, adding the add slot unless nine are
	 * chosen.
	 */
	public void chooseImg() {
		imgList.clear();
		imgList.addAll(Bimp.drr);
		if (Bimp.drr.size() < 9) {
			imgList.add("");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Resets the form and both path lists to the starting state of a single add slot.
	 */
	public void clear() {
		nameEt.setText("");
		contentEt.setText("");
		imgList.clear();
		imgList.add("");
		Bimp.drr.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG)
				&& (resultCode == AppApplication.RESULT_CODE.SUCCESS)) {
			chooseImg();
		}
	}

	@Override
	protected void onDestroy() {
		// Bimp.drr is static shared state; it is cleared here so the next screen starts without
		// leftover selections.
		AlbumHelper.refreshAlbumHelper();
		Bimp.drr.clear();
		super.onDestroy();
	}

}
