/*
 * Loads one school news item by the id passed in the launching intent, shows its title, content
 * and photos for editing, and saves the edits through a chain of POST requests. imgList backs the
 * photo grid and holds server photos, newly picked bitmaps and at most one trailing empty entry
 * that acts as the "add photo" slot. deleteList and addList collect photo changes until save. On
 * save, the text is modified first, then removed photos are deleted, then new bitmaps are
 * uploaded, and the activity finishes after the last step that has work. reqForNewsDetail must
 * fill imgList before grid callbacks run, because onGetBitmap reads its last entry.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ImageGridModifyAdapter;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.SchoolNewsBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校频道修改消息
 * */
public class SchoolNewsModifyActivity extends BaseActivity implements View.OnClickListener, GetBitmapCallBack{
	/**
	 * The activity itself, kept so the asynchronous callbacks can show progress dialogs and toasts
	 * and look up strings.
	 */
	private Context context;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText nameEt;
	private EditText contentEt;
	private BaseGridView gridView;
	private ImageGridModifyAdapter adapter;
	/**
	 * The grid holds at most 9 entries, and the empty placeholder entry is dropped once 9 real
	 * photos are present.
	 */
	public List<ImageEntity> imgList = new ArrayList<ImageEntity>();
	/**
	 * Server ids of existing photos the user removed; they are sent together in one remove
	 * request.
	 */
	private List<String> deleteList = new ArrayList<String>();
	/**
	 * Newly picked bitmaps waiting for upload; an entry is removed again if its bitmap is deleted
	 * from the grid before saving.
	 */
	private List<ImageEntity> addList = new ArrayList<ImageEntity>();
	
	/**
	 * Starts with only the id from the intent; the detail response fills title, time and content.
	 */
	private SchoolNewsBean snb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolnews_send);
		context=this;
		snb = new SchoolNewsBean();
		snb.setId(getIntent().getStringExtra("id"));
		initView();
		// The detail request runs after initView because its callback writes into nameEt,
		// contentEt and the adapter.
		reqForNewsDetail(snb.getId());
	}
	
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name);
		contentEt = (EditText) findViewById(R.id.content);
		gridView = (BaseGridView) findViewById(R.id.gridview);
		// The adapter shares the imgList instance, so changes made to the list show up after
		// notifyDataSetChanged.
		adapter = new ImageGridModifyAdapter(context,imgList,null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An entry with neither a URL nor a bitmap is the placeholder slot and opens the
				// photo picker; tapping any other entry offers to delete it at that position.
				if (StringUtil.isStringEmpty(imgList.get(position).getImg()) && imgList.get(position).getBitmap()==null) {
					selectPhoto(SchoolNewsModifyActivity.this);
				}else {
					selectPhotoDelete(SchoolNewsModifyActivity.this,position);
				}
			}
		});
	}
	
	/**
	 * Sends the edited title and content. Example: with one removed photo and two new ones, a
	 * success here calls reqForDeletePhoto, which then calls reqForAddPhoto, which finishes the
	 * activity.
	 */
	private void reqForModifyNews(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));			
			data.put("snw_id", snb.getId());
			data.put("snw_title", nameEt.getText().toString());
			data.put("snw_content",contentEt.getText().toString());
			param.put("biz", "com.api.v1.pc.school.news.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The whole JSON request is sent as the single form field "params".
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.schoolapp.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						JSONObject response;
						HttpUtil.disProgress();
						try {
							response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							// Deletions run before additions, and each step starts the next one
							// only when the server returns code "0". A failure stops the chain
							// with a toast and leaves the activity open.
							if (returnCode.equals("0")) {
								if (deleteList.size()>0) {
									reqForDeletePhoto();
								}else if(addList.size()>0){
									reqForAddPhoto();
								}else {
									finish();
								}
							}else{
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only an error text equal to this fixed message gets the network-error
						// toast; every other error gets the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}
				});
	}
	
	private void reqForDeletePhoto(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		// All removed ids go into one JSON array under "id", so a single request deletes every
		// removed photo.
		JSONArray photo = new JSONArray();
		for (int i = 0; i < deleteList.size(); i++) {
			photo.put(deleteList.get(i));
		}
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("id", photo);
			param.put("biz", "com.api.v1.pc.school.news.picture.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",param.toString());
		npList.add(bn);
		
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.schoolapp.example/api", npList, "POST",new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				JSONObject response;
				HttpUtil.disProgress();
				try {
					response = new JSONObject(result);
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					if (returnCode.equals("0")) {
						// Reached only after a successful modify step, so the finish here ends the
						// chain when there is nothing to upload.
						if(addList.size()>0){
							reqForAddPhoto();
						}else{
							finish();
						}
					} else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,context.getString(R.string.othererror));
				}
			}
		});
	}
	
	private void reqForAddPhoto(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("snp_news_id", snb.getId());
			// The upload step sends the user token as well as the user id, which the modify and
			// delete steps do not send.
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.pc.school.news.picture.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",	param.toString());
		npList.add(bn);
		// Bitmaps are sent in the order they were picked, because addList is appended in picking
		// order.
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (ImageEntity ie : addList) {
			list.add(ie.getBitmap());
		}
		Bitmap[] bitmaplist = new Bitmap[list.size()];
		list.toArray(bitmaplist);
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.schoolapp.example/api", npList, bitmaplist,"POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						JSONObject response;
						HttpUtil.disProgress();
						try {
							response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							if (returnCode.equals("0")) {
								// Only this final step shows the success toast; a chain that ends
								// at the modify or delete step finishes without one.
								HttpUtil.showToast(context, context.getString(R.string.fasongchenggong));
								finish();
							}else{
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}
				});
	}
	
	/**
	 * Checks the title first, then the content; either one being empty shows its own toast and
	 * sends nothing.
	 */
	private void regEt(){
		if (StringUtil.isStringEmpty(nameEt.getText().toString())) {
			Toast.makeText(context,context.getString(R.string.biaotimunengweikong), Toast.LENGTH_LONG).show();
		}else if(StringUtil.isStringEmpty(contentEt.getText().toString())){
			Toast.makeText(context,context.getString(R.string.nengrongbuenngweikong), Toast.LENGTH_LONG).show();
		}else{
			reqForModifyNews();			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			regEt();
			break;
		}
	}
	
	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {
		// Acts only when the last entry has no URL, that is, when it is the placeholder. The
		// picked bitmap replaces the placeholder, and a new placeholder is added while the list
		// has at most 8 entries. Example: 7 photos plus the placeholder is 8 entries; after the
		// swap there are still 8, so a placeholder is added, giving 9. With 8 photos plus the
		// placeholder, the swap leaves 9 entries and no new slot is added.
		if (StringUtil.isStringEmpty(imgList.get(imgList.size()-1).getImg())) {
			// The stored index is the position the placeholder had before the swap.
			addList.add(new ImageEntity(bitmap,imgList.size()-1));
			imgList.remove(imgList.size()-1);
			imgList.add(new ImageEntity(bitmap));
			if (imgList.size() <= 8) {
				imgList.add(new ImageEntity());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDeleteBitmap(int position) {
		// A photo with a server id is queued for deletion on the server. An entry without one is a
		// new bitmap, so its pending upload is dropped instead, matched by object identity.
		if (!StringUtil.isStringEmpty(imgList.get(position).getId())) {
			deleteList.add(imgList.get(position).getId());
		}else{
			Bitmap target = imgList.get(position).getBitmap();
			Iterator<ImageEntity> it = addList.iterator();
			while (it.hasNext()) {
				if(it.next().getBitmap()==target){
					it.remove();
				}
			}
		}
		imgList.remove(position);
		// Exactly 8 entries left with a real photo at index 7 means the grid was full and had no
		// placeholder. Example: 9 photos, delete one, and 8 remain with a photo last, so an empty
		// slot is appended again.
		if(imgList.size()==8&&!(StringUtil.isStringEmpty(imgList.get(7).getImg())&&imgList.get(7).getBitmap()==null)){
			imgList.add(new ImageEntity(""));
		}
		adapter.notifyDataSetChanged();
	}	

	@Override
	public void onBigImage() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	//请求动态详情
	public void reqForNewsDetail(String id) {
		// Requests the current news data by id with the user token; on code "0" it copies the
		// fields into snb and the edit fields and rebuilds the photo list.
		HttpUtil.showProgress(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("snw_id", id);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.news.detail");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.schoolapp.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				JSONObject response;
				HttpUtil.disProgress();
				try {
					response = new JSONObject(result);
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					if (returnCode.equals("0")) {
						JSONObject data = response.optJSONObject("data");
						snb.setTitle(data.optString("snw_title"));
						snb.setTime(data.optString("snw_create_time"));
						snb.setContent(data.optString("snw_content"));
						// Clearing first drops the previous contents, including any placeholder,
						// before the server photos are loaded.
						imgList.clear();
						nameEt.setText(snb.getTitle());
						contentEt.setText(snb.getContent());
						JSONArray pitems = data.optJSONArray("photo_items");
						if (pitems!=null&&pitems.length()>0) {
							for (int i = 0; i < pitems.length(); i++) {
								JSONObject pobj = pitems.optJSONObject(i);
								// Each server photo keeps its id, which is what later sends its
								// deletion to deleteList instead of addList.
								imgList.add(new ImageEntity(pobj.optString("snp_url"),pobj.optString("snp_id")));
							}
						}
						// A placeholder is added only when fewer than 9 photos came back, keeping
						// the grid at 9 entries or fewer.
						if(imgList.size()<9){
							imgList.add(new ImageEntity());
						}
						adapter.notifyDataSetChanged();
					} else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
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
