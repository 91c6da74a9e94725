/*
 * Shows an attendance record as a looping animation built from its photos. Creation starts a POST
 * that looks up the photo URLs for the record id passed in the intent. A successful reply with
 * items collects the URLs in order. If database rows show that a complete set of frames is already
 * on disk, the cached frames play. Otherwise the cached folder and its complete row set are
 * removed, the images are downloaded into a folder named after the id's hash code, and playback
 * starts when the download finishes. An error reply, an empty item list or a failed request closes
 * the screen after dismissing the progress dialog.
 */
package com.example.wk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.AttVideoBean;
import com.example.wk.util.FileUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.ImageArrayDownloadUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimaTestActivity extends BaseActivity implements View.OnClickListener{
    private ImageView frameImg;
    private AnimationDrawable frameAnim;
    /**
     * Frames for one record go into path plus attId.hashCode(), so a hash of 12345 gives
     * ".../wk/frame/12345"; a negative hash adds a minus sign to the folder name.
     */
    private String attId,path = Environment.getExternalStorageDirectory()+"/wk/frame/";
    private Handler handler;
    /**
     * Filled in reply order in onHandlerPost; each list index becomes the download key in
     * initData.
     */
    private List<String> urls = new ArrayList<String>();
    private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anima_layout);
		attId = getIntent().getStringExtra("attId");
		context = this;
		handler = new Handler();
		initView();
	}
	
	private void initView(){
		frameImg = (ImageView) findViewById(R.id.frameImg);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameImg.getLayoutParams();
		// Keeps a width-to-height ratio of 1.3 after a 20 px margin: a 720 px window gives 700 /
		// 1.3 = 538.46, cast to 538.
		params.height = (int) ((AppApplication.getIns().getWindowWidth()-20)/1.3);
		frameImg.setLayoutParams(params);
		
		HttpUtil.showProgress(context, null, "正在加载...");
		requestForVideo(attId);
	}

	 // 网络下载图片帧动画
	 private void initHttpData() {
		// 检查文件是否存在  
		 if (CheckFile()) {
			// CheckFile has already started playback from the recorded directory when it returns
			// true. This posts a second start from the hash-named folder, which builds a fresh
			// AnimationDrawable.
			loadImage(path+attId.hashCode());
		 }else {
			 try {
				// 没有就删除存在就重新再下载，可能存在下载不完整的情况，防止空文件夹，所以所以得文件都删除,包括文件夹
				 FileUtil.deleteFolderFile(path+attId.hashCode(), true);
				 // Rows are deleted only as a complete set, which is when the row count equals the
				 // count stored on the first row; an incomplete set stays in the database.
				 List<AttVideoBean> list = new Select().from(AttVideoBean.class).where("attId = ?", attId).execute();  
				 // 当删掉视频的时候，数据库记录和文件夹也要删除
				if (list!=null && list.size()>0 && list.size()==list.get(0).getCount()) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).delete();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	        // The handler was created on the main thread in onCreate, so loadImage builds the
	        // frames there whichever thread calls onFinish.
	        new ImageArrayDownloadUtil(path+attId.hashCode(),initData(),new ImageArrayDownloadUtil.DownloadStateListener() {
				@Override   
				public void onFinish() {   
					loadImage(path+attId.hashCode());
				}   

				@Override   
				public void onFailed() {

				}
			});
		}
	}
	
	/**
	 * 检查视频文件，文件完整时直接播放动画
	 * @return  文件完整时返回true
	 */
	private boolean CheckFile(){
		// The cache counts as complete only if rows exist, their number equals the first row's
		// count, and every file path exists. With a count of 10, ten rows with all files present
		// start playback from the stored directory and return true; nine rows return false.
		List<AttVideoBean> list = new Select().from(AttVideoBean.class).where("attId = ?", attId).execute();  
		if (list!=null && list.size()>0 && list.size()==list.get(0).getCount()) {
			for (int i = 0; i < list.size(); i++) {
				// 文件不存在
				File f = new File(list.get(i).getFilePath());
				if (!f.exists()) {
					return false;
				}
			}
			startAnimation(list.get(0).getDirPath());
			return true;
		}
		return false;
	}
	 
	/**
	 * Maps positions 0 to n-1 to the URLs in the order they were received.
	 */
	private HashMap<Integer, String> initData() {   
        HashMap<Integer, String> list = new HashMap<Integer, String>();   
        for (int i = 0; i < urls.size(); i++) {   
            list.put(i, urls.get(i));   
        }   
        return list;   
    }   
	
	 // 加载图片   
    private void loadImage(final String path) { 
        handler.post(new Runnable() {   
            @Override   
            public void run() {   
            	startAnimation(path);
            }   
        });   
    }   
    
    //动画从文件查看下载  
    private void startAnimation(String path) {   
        // Each call replaces frameAnim. Every frame lasts 200 ms, so ten files loop every two
        // seconds.
        frameAnim = new AnimationDrawable();   
        File dir = new File(path);  
		List<File> fileList = new ArrayList<File>();
        if (dir.exists()) {   
			File[] list = dir.listFiles();
			for (int i = 0; i < list.length; i++) {
				fileList.add(list[i]);
			}
			//对动画帧排序
			Collections.sort(fileList, new Comparator<File>() {
				public int compare(File o1, File o2) {
					if (o1.isDirectory() && o2.isFile()) {
						return -1;
					}
					if (o1.isFile() && o2.isDirectory()) {
						return 1;
					}
					return o1.getName().compareTo(o2.getName());
				}
			});
            for (int i = 0; i < fileList.size(); i++) {   
                //生成Bitmap   
				Bitmap b = BitmapFactory.decodeFile(fileList.get(i).getAbsolutePath());
				BitmapDrawable bd = new BitmapDrawable(getResources(), b);   
                frameAnim.addFrame(bd, 200);   
            } 
			// On the success path the progress dialog is dismissed only here, and only when the
			// folder exists.
			HttpUtil.disProgress();	
            frameAnim.setOneShot(false);   
            frameImg.setBackgroundDrawable(frameAnim);   
            frameAnim.start(); 
        } 
    }   

	/**
	 * Sends a form field "params" holding {"biz": ..., "data": {"prd_client_flow_no": attId}} as a
	 * JSON string.
	 */
	public void requestForVideo(String attId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("prd_client_flow_no", attId);
			param.put("biz", "com.api.v1.punch.record.video.find");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.attendance.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {

				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response",object);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Only the code "0" counts as success; each item's "prd_photo" is one frame
					// URL.
					if (returnCode.equals("0")) {
						JSONArray items = data.optJSONArray("items");
						if (items!=null && items.length()>0) {
							// 包含每张图片的url
							for (int i = 0; i < items.length(); i++) {
								urls.add(items.optJSONObject(i).optString("prd_photo"));
							}
							//开启线程下载图片
							initHttpData();
						}else {
							HttpUtil.disProgress();
							// The screen is closed before the toast, so the toast uses the
							// application context.
							finish();
							HttpUtil.showToast(AppApplication.getIns().getApplicationContext(),"没有考勤视频");
						}
					} else {
						HttpUtil.showToast(context, returnMessage);
						HttpUtil.disProgress();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.disProgress();
					finish();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				// Matches the exact network-failure text to pick the network-error message; every
				// other error shows the generic message.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getResources().getString(R.string.othererror));
				}
				HttpUtil.disProgress();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
