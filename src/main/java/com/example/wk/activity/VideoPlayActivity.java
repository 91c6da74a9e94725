/*
 * Plays a video from the URL passed in the starting intent with a VideoView, and asks for
 * confirmation first unless the device is on Wi‑Fi. When a "vsc_id" extra is present, a timer
 * posts a keep-alive request every four minutes, and onDestroy cancels that timer and posts a
 * matching exit request, so both steps depend on the same condition. The main-thread handler
 * refreshes a cache/playback status line once a second and restarts playback from the local cache
 * path after an error. curPosition is shared between that handler and the player listeners, so a
 * restart resumes where playback stood.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity {

	private VideoView mVideoView;
	private Context context;
	private RelativeLayout prolayout;
	private ProgressDialog progressDialog = null;
	private boolean isready = false;
	/**
	 * Set by the error listener and cleared by the handler once it restarts playback from
	 * localUrl, so each error triggers at most one such restart.
	 */
	private boolean iserror = false;
	private String localUrl;
	private String remoteUrl;
	private int errorCnt = 0;
	/**
	 * Last known playback position in milliseconds. The status tick writes it while playing,
	 * completion resets it to 0, and onPrepared seeks to it, so a re-prepared video resumes here.
	 */
	private int curPosition = 0;
	private AlertDialog dlg;
	private TextView tvcache;
	
	/**
	 * Total and cached byte counts; only the cache percentage in the status tick reads them.
	 */
	private long mediaLength = 0;
	private long readSize = 0;
	/**
	 * Message codes for mHandler. READY always switches to localUrl, while UPDATE and END do so
	 * only after an error.
	 */
	private final static int VIDEO_STATE_UPDATE = 0;
	private final static int CACHE_VIDEO_READY = 1;
	private final static int CACHE_VIDEO_UPDATE = 2;
	private final static int CACHE_VIDEO_END = 3;
	private final static int CACHE_BUFF = 500*1024;
	private final static int READY_BUFF = 2000*1024;
	private Timer t;
	private String vsc_id;
	private String vlg_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		context = this;
		findViews();
		// Only Wi‑Fi (state 1) plays immediately; mobile data and having no connection at all both
		// go through the confirmation dialog.
		if(getNetState()==1){
			init();
			playvideo2();
		}else{
			showNetWorkDialog2();
		}
	}
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_STATE_UPDATE:
				String cachetext = "";
				// Example: 512000 of 1024000 bytes gives 50.00%.
				double cachepercent = (readSize*100*1.0/mediaLength*1.0);
				cachetext = String.format("已缓存: [%.2f%%]", cachepercent);
				if (mVideoView.isPlaying()) {
					curPosition = mVideoView.getCurrentPosition();
					int dl = mVideoView.getDuration();
					// Guards the division below while the duration is still unknown.
					if (dl == 0) dl = 1;
					double playpercent = (curPosition*100*1.0/dl*1.0);
					// Splits milliseconds into h:m:s; for example, 3725000 ms is 3725 s, which
					// shows as 01:02:05.
					int hh = curPosition/1000/3600;
					int mm = curPosition/1000/60%60;
					int ss = curPosition/1000%60;
					cachetext = cachetext + String.format(" 播放: %02d:%02d:%02d [%.2f%%]", hh, mm, ss, playpercent);
				}
				tvcache.setText(cachetext);
				// Re-posts itself, so one VIDEO_STATE_UPDATE message keeps the status line
				// refreshing about once a second.
				mHandler.sendEmptyMessageDelayed(VIDEO_STATE_UPDATE, 1000);
				break;
				
			case CACHE_VIDEO_READY:
				isready = true;
				// Marks the cache as ready and switches the player from the remote stream to the
				// local file.
				mVideoView.setVideoPath(localUrl);
				mVideoView.start();
				break;
			case CACHE_VIDEO_UPDATE:
				// After an error, cache progress is the trigger to retry from the local file;
				// clearing iserror keeps later messages from restarting playback again.
				if (iserror) {
					mVideoView.setVideoPath(localUrl);
					mVideoView.start();
					iserror = false;
				}
				break;
				
			case CACHE_VIDEO_END:
				if (iserror) {
					mVideoView.setVideoPath(localUrl);
					mVideoView.start();
					iserror = false;
				}
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	private void findViews() {
		mVideoView = (VideoView) findViewById(R.id.bbvideoview);
		tvcache = (TextView) findViewById(R.id.tvcache);
	}

	private void init() {
		Intent intent = getIntent();
		remoteUrl = intent.getStringExtra("url");
		vsc_id = intent.getStringExtra("vsc_id");
		vlg_id = intent.getStringExtra("vlg_id");
		// The keep-alive timer starts only when a session id was passed; onDestroy checks the same
		// condition before cancelling it.
		if(!StringUtil.isStringEmpty(vsc_id)){
			initTimer();
		}
		
		// Without a remote URL there is nothing to play, so the activity shows a toast and closes.
		if (remoteUrl == null) {
			Toast.makeText(this, context.getString(R.string.action_settings), Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}
		prolayout = (RelativeLayout) findViewById(R.id.prolayout);
		// Local cache path; the handler plays this instead of remoteUrl once the cache is ready or
		// after an error.
		localUrl = intent.getStringExtra("cache");
		
		mVideoView.setMediaController(new MediaController(this));
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaplayer) {
						// Hides the loading overlay, then seeks to the saved position, so a
						// restart after an error resumes instead of starting over.
						dismissProgressDialog();
						mVideoView
								.seekTo(curPosition);
						mediaplayer.start();
					}
				});

		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaplayer) {
						// Resetting the position makes the next prepare start from the beginning.
						curPosition = 0;
						mVideoView.pause();
					}
				});

		mVideoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mediaplayer, int what,
							int extra) {
						// Flags the error for the handler's retry path, then tells the user and
						// leaves. Returning true tells VideoView the error was handled, so
						// VideoView does not show its own error dialog.
						iserror = true;
						errorCnt++;
						mVideoView.pause();
						Toast.makeText(context, getString(R.string.shipinwufabofang),
								Toast.LENGTH_LONG).show();
						onBackPressed();
						return true;
					}
				});
	}
	private void initTimer() {
		t = new Timer();
		// The first keep-alive fires at once, then every 240000 ms (four minutes), on the Timer's
		// background thread.
		t.schedule(new TimerTask() {
            @Override
            public void run() {
            	reqForVideoKeep();
            }
        }, 0, 240000);
	}
	/**
	 * Relies on init having found prolayout.
	 */
	private void dismissProgressDialog() {
		prolayout.setVisibility(View.GONE);
	}
	
	private void playvideo2() {
		
		// Streams straight from the remote URL; only the handler uses the local cache path.
		mVideoView.setVideoPath(remoteUrl);
		mVideoView.start();
	}

	private void showNetWorkDialog2() {
		// Shown when not on Wi‑Fi. Confirming runs the same init and playback as the Wi‑Fi path in
		// onCreate; cancelling closes the activity.
		dlg = new AlertDialog.Builder(context)  
		.setMessage("您在2G/3G/4G网络下观看视频，继续观看会产生超额流量费")  
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int whichButton) {  
				
				init();
				playvideo2();
			}  
		})  
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int whichButton) {  
				finish();
			}  
		})  
		.create(); 
		dlg.show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the confirmation dialog so it does not outlive the activity window.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		// Mirrors init: the exit request and timer cancel happen only when a session id was given.
		if(!StringUtil.isStringEmpty(vsc_id)){
			reqForVideoExit();
			if(t!=null){
				t.cancel();
			}
		}
		System.gc();
		super.onDestroy();
	}
	@Override
	public int getNetState() {
		// Returns 0 with no active network and 1 on Wi‑Fi. Mobile subtypes GPRS, CDMA and EDGE
		// give 2, and every other subtype gives 3.
		int netType = 0;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();

		if (info == null) {
			// not connected to the internet
			netType = 0; // none
		}else{
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = 1; // wifi
			} else {
				int type = info.getSubtype();
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					netType = 2; // 2G
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					netType = 2; // 2G
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netType = 2; // 2G
					break;
				default:
					netType = 3; // other non-wifi
				}
			}
		}		
		return netType;
	} 
	@Override
	public void onBackPressed() {
		finish();
		System.gc();
		super.onBackPressed();
	}
	
	/**
	 * 长期连接
	 */
	private void reqForVideoKeep() {
	
		// Builds {"biz": ..., "data": {"vsc_id": ...}} and sends it as a single form field named
		// "params"; reqForVideoExit uses the same shape.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("vsc_id", vsc_id);
			param.put("biz", "com.api.v1.video.control.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						// The response is only parsed and logged; a malformed body just prints a
						// stack trace.
						try {
							JSONObject response = new JSONObject(object);
							
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject obj = response.optJSONObject("data");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network errors are dropped without feedback, so a failed keep-alive is
					// retried only by the next timer tick.
					@Override
					public void onError(String error, Exception e) {

					}

				});
	}
	/**
	 * 销毁长期链接
	 */
	
	private void reqForVideoExit() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			// Unlike the keep-alive, the exit request also carries vlg_id and uses the v2 delete
			// action.
			data.put("vsc_id", vsc_id);
			data.put("vlg_id", vlg_id);

			param.put("biz", "com.api.v2.video.control.delete");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(object);
							
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject obj = response.optJSONObject("data");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {

					}

				});
	}
}
