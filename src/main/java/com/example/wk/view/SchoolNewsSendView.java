/*
 * Form for composing a school news item with a title, a body and up to nine images, posted as a
 * multipart request with the images as bitmaps. imgList feeds the image grid and holds the paths
 * of the shared static Bimp.drr list in the same order, plus a trailing empty string that serves
 * as the add-image slot while fewer than nine are chosen. The public methods onGetBitmap,
 * onDeleteBitmap, chooseImg and clear keep the two lists in step, and the view signals back
 * through SchoolNewsActivity.sendHandlerMessage. Sending starts only after regEt finds both text
 * fields non-empty.
 */
package com.example.wk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.SchoolNewsActivity;
import com.example.wk.adapter.ImageGridAdapter;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.CompressImageUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNewsSendView extends RelativeLayout implements View.OnClickListener {
	
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText nameEt, contentEt;	//标题 内容
	private Context context;
	//图片
	private BaseGridView gridView;
	private ImageGridAdapter adapter;
	/**
	 * Image paths in Bimp.drr order, followed by "" while there is room for more; the grid adapter
	 * is built on this list.
	 */
	public List<String> imgList = new ArrayList<String>();
	
	public SchoolNewsSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.schoolnews_send, this);
		
		this.context = context;
		// Start with only the add-image slot, so the grid shows one cell.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 空字符串为"添加图片"占位项
				if (imgList.get(arg2).equals("")) {
					SchoolNewsActivity.sendHandlerMessage(1004, null);
				}else {
					// The tapped position also indexes Bimp.drr, because the add-image slot is
					// kept last in every shown update.
					SchoolNewsActivity.sendHandlerMessage(1005, arg2);
				}
			}
		});
	}
	
	private void reqForSendNews(){
		JSONObject param = new JSONObject();
	    JSONObject data = new JSONObject();
	    try {
	        data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
	        data.put("snw_title", nameEt.getText().toString());
	        data.put("snw_content", contentEt.getText().toString());
	        data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
	        // The same school id, as a one-item list.
	        data.put("id", new JSONArray().put(MainLogic.getIns().getCurSchool().getId()));
	        data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
	     
	        param.put("biz", "com.api.v1.pc.school.news.create");
	        param.put("data", data);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    
	    List<NameValuePair> npList = new ArrayList<NameValuePair>();
	    // The whole JSON envelope travels as one form field named "params", next to the bitmaps.
	    BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
	    npList.add(bn);
	    
	    // Each imgList entry is decoded from its path and rotated by the angle readPictureDegree
	    // returns for that file, so bitmaplist lines up index by index with imgList.
	    String[] bitmapfile = new String[imgList.size()];
	    imgList.toArray(bitmapfile);
	    
	    Bitmap[] bitmaplist = new Bitmap[bitmapfile.length];
	    for (int i = 0; i < bitmapfile.length; i++) {
	    	int degree = CompressImageUtil.readPictureDegree(bitmapfile[i]);
	    	Bitmap b = CompressImageUtil.getRotate(BitmapFactory.decodeFile(bitmapfile[i]), degree);
	    	bitmaplist[i] = b;
		}
        HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
        HttpUtil.httpExecuteWithBitmap("https://admin.newsportal.example/api", 
                npList, bitmaplist, 
                "POST", 
                new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                // The raw body is passed on unchanged; onHandlerPost parses it.
                return result;
            }

            @Override
            public void onHandlerPost(String result) {
                HttpUtil.disProgress();
                try {
                    JSONObject response = new JSONObject(result);
                    LogUtil.e("response", result);
                    String returnCode = response.optString("code");
                    String returnMessage = response.optString("message");
                    // On success the activity gets message 1000, the same one the back button
                    // sends.
                    if (returnCode.equals("0")) {
                    	HttpUtil.showToast(context, context.getString(R.string.fasongchenggong));
                    	SchoolNewsActivity.sendHandlerMessage(1000, null);
                    }else {
                        HttpUtil.showToast(context, returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON ends here and shows the generic error text.
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }

            @Override
            public void onError(String error, Exception exception) {
                HttpUtil.disProgress();
                // Only this exact error text maps to the network-error message; any other text
                // gets the generic one.
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                	HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                }else {
                	HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }
        });
	}
	
	private void regEt(){
		// The title is checked before the content, so only the first empty field is reported, and
		// nothing is sent until both are filled.
		if (StringUtil.isStringEmpty(nameEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.biaotimunengweikong), 
					Toast.LENGTH_LONG).show();
		}else if (StringUtil.isStringEmpty(contentEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.nengrongbuenngweikong), 
					Toast.LENGTH_LONG).show();
		}else {
			reqForSendNews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn :
			SchoolNewsActivity.sendHandlerMessage(1000, null);
			break;
		case R.id.rightBtn :
			regEt();
			break;
		}
	}
	
	//添加图片到要发送的列表里
	public void onGetBitmap(Bitmap bitmap, String path) {
		// Worked example: with 8 images, imgList is 8 paths plus "" at index 8; that slot is
		// removed and the new path put first, giving 9 paths and no add-image cell. With fewer
		// than 8 the path goes first and the slot stays last. At 9 nothing is added.
		if (Bimp.drr.size() < 9) {
			if (Bimp.drr.size() == 8) {
				imgList.remove(8);
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
			}else {
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 删除要上传的图片
	 * @param position
	 */
	public void onDeleteBitmap(int position){
		imgList.remove(position);
		Bimp.drr.remove(position);
		// From a full list of 9 paths, one removal leaves 8 real paths and no slot, so the slot is
		// appended again. With 7 paths plus the slot, index 7 is "" and nothing is added.
		if (imgList.size() == 8 && !"".equals(imgList.get(7))) {
			imgList.add("");
		}
		adapter.notifyDataSetChanged();
	}
	
	public void chooseImg(){
		// Rebuilds imgList wholly from Bimp.drr, then restores the add-image slot while there are
		// fewer than nine paths.
		imgList.clear();
		imgList.addAll(Bimp.drr);
		if (Bimp.drr.size() < 9) {
			imgList.add("");
		}
		adapter.notifyDataSetChanged();
	}
	
	public void clear() {
		nameEt.setText("");
		contentEt.setText("");
		imgList.clear();
		imgList.add("");
		// Bimp.drr is cleared too, so the shared list and imgList restart together with only the
		// slot.
		Bimp.drr.clear();
		adapter.notifyDataSetChanged();
	}

}
