/*
 * Plays a video named by the intent's "url" extra. On a Wi-Fi connection it plays at once. In
 * every other network state it first asks the user to confirm mobile-data use, and Cancel closes
 * the screen. init resolves the URL to a finished file under the external wk/videoCache folder
 * when one exists; otherwise it may start a background download. playvideo2 then plays whatever
 * remoteUrl holds. The prepared listener hides the progress layout, resumes at curPosition and
 * starts playback if "isplay" allows. Completion and errors both close the screen. The Handler
 * points the view at localUrl for cache messages, and its status message re-posts itself every
 * second.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wkevolve.act.R;

import java.io.File;
import java.util.Timer;

public class CopyOfWeiKeTangPlayActivity2 extends BaseActivity{
	private static final int CACHE_VIDEO_READY = 1;
	private static final int CACHE_VIDEO_UPDATE = 2;
	private static final int CACHE_VIDEO_END = 3;
	private static final int VIDEO_STATE_UPDATE = 0;
	private ProgressDialog progressDialog = null;
	private String localUrl;
	private AlertDialog dlg;
	private Context context;
	private String remoteUrl;
	
	private static final int CACHE_BUFF = 512000;
	private static final int READY_BUFF = 2048000;
	private boolean isready = false;	// 此状态是视频数据已准备可以开始播放的状态
	private boolean iserror = false;	// 此状态是视频数据是否加载完,准备好,但播放异常
	private int errorCnt = 0;
	private int curPosition = 0;		// 播放位置
	private Timer t;
	private android.widget.VideoView mVideoView;
	private TextView tvcache;
	private RelativeLayout prolayout;
	private long mediaLength = 0;
	private long readSize = 0;
	private boolean show = true;
	
	/**
	 * Runs on the main thread, so it can touch mVideoView and tvcache directly.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_STATE_UPDATE:
				String s;
				// Cache percentage is readSize over mediaLength. For example, 512000 of 2048000
				// bytes shows 25.00%.
				double cachepercent = (readSize * 100.0 / mediaLength) * 1.0;
				s = String.format("已缓存: [%.2f%%]", cachepercent);
				if (mVideoView.isPlaying()) {
					curPosition = mVideoView.getCurrentPosition();
					int duration = mVideoView.getDuration();
					// 做个除数为0处理. 平滑显示
					if (duration == 0)
						duration = 1;
					double playpercent = (curPosition * 100.0 / duration) * 1.0;
					// Converts milliseconds into h:m:s. For example, 3725000 ms becomes tmp 3725,
					// which shows as 01:02:05.
					int tmp = curPosition / 1000; // 时分秒主要是单位转换
					int h = tmp / 3600;
					int m = (tmp / 60) % 60;
					int sec = tmp % 60;
					s += String.format(" 播放: %02d:%02d:%02d [%.2f%%]", h, m, sec,playpercent);
				}
				tvcache.setText(s);
				// Re-posts itself, so once started the status line refreshes every second.
				mHandler.sendEmptyMessageDelayed(VIDEO_STATE_UPDATE, 1000);
				break;
			case CACHE_VIDEO_READY:
				isready = true;
				mVideoView.setVideoPath(localUrl);
				mVideoView.start();
				break;
			case CACHE_VIDEO_UPDATE:
				// Cache progress restarts playback from localUrl only after an error has been
				// flagged, then clears the flag.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		context = this;
		findViews();
		// Only state 1 (Wi-Fi) plays directly.
		if(getNetState()==1){
			init();
			playvideo2();
		}else{
			// The show flag limits the confirmation dialog to one appearance.
			if(show){
				show = false;
				showNetWorkDialog2();
			}
		}
	}
	
	private void findViews() {
		mVideoView = (android.widget.VideoView) findViewById(R.id.bbvideoview);
		tvcache = (TextView) findViewById(R.id.tvcache);
	}
	
	private void init(){
		Intent intent = getIntent();
		remoteUrl = intent.getStringExtra("url");
		if (remoteUrl != null) {
			// The last path segment is used as the cache file name. For example, ".../v/a.mp4"
			// maps to videoCache/a.mp4, with "a.mp4.tmp" as its partial form.
			String[] s = remoteUrl.split("/");
			String path = s[s.length-1];
			File file = new File(Environment.getExternalStorageDirectory()+"/wk/videoCache/"+path);
			File fileTmp = new File(Environment.getExternalStorageDirectory()+"/wk/videoCache/"+path+".tmp");
			// A finished cache file replaces the remote URL. A download starts only when no .tmp
			// partial exists and "isdown" is unset or true.
			if(file.exists()){
				remoteUrl = file.getAbsolutePath();
			}else if(!fileTmp.exists()&&ConfigApp.getLocalConfig().getBoolean("isdown", true)){
				HttpUtil.downLoadVideo(remoteUrl,path);
			}
		}
		// Without a URL, the screen shows a toast and closes before any listener is set.
		if (remoteUrl == null){
			Toast.makeText(this, context.getString(R.string.action_settings), Toast.LENGTH_LONG).show();
			finish();
		}else{
			prolayout = (RelativeLayout) findViewById(R.id.prolayout);
			// The "cache" extra becomes the path that the Handler plays from.
			localUrl = intent.getStringExtra("cache");
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					dismissProgressDialog();
					// curPosition is 0 on first play, so this only resumes after a position has
					// been recorded.
					mVideoView.seekTo(curPosition);
					if(ConfigApp.getLocalConfig().getBoolean("isplay", true)){
						mediaPlayer.start();
					}
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					curPosition = 0;
					mVideoView.pause();
					finish();
				}
			});
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so the completion listener is not
					// called as well.
					iserror = true;
					errorCnt++;
					mVideoView.pause();
					Toast.makeText(context, getString(R.string.shipinwufabofang), Toast.LENGTH_LONG).show();
					onBackPressed();
					return true;
				}
			});
		}
	}

	private void dismissProgressDialog() {
		prolayout.setVisibility(View.GONE);
	}
	
	private void playvideo2(){
		// remoteUrl may now be a local file path, because init can swap it for the cached copy.
		mVideoView.setVideoURI(Uri.parse(remoteUrl));
		if(ConfigApp.getLocalConfig().getBoolean("isplay", true)){
			mVideoView.start();				
		}
	}
	
	private void showNetWorkDialog2(){
		dlg = new AlertDialog.Builder(context).setMessage("您在2G/3G/4G网络下观看视频，继续观看会产生超额流量费").setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						init();
						playvideo2();
					}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).create();
		dlg.show();			
	}

	@Override
	protected void onDestroy() {
		// The Timer field is cancelled only when it has been set.
		if (t != null) {
			t.cancel();
		}
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * 0: 无网络, 1: WIFI, 2: 2G 移动网络, 3: 其他网络
	 */
	@Override
	public int getNetState() {
		// Defaults to 1 (Wi-Fi). No active network gives 0. A non-Wi-Fi CDMA, GPRS or EDGE subtype
		// gives 2, and any other subtype gives 3.
		int netType = 1;
		ConnectivityManager connectMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null) {
			netType = 0;// 无网络
		} else if (info.getType() != ConnectivityManager.TYPE_WIFI) {
			int subType = info.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_CDMA
					|| subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE) {
				netType = 2;
			} else {
				netType = 3;
			}
		}
		return netType;
	}
	
	@Override
	public void onBackPressed() {// 重写后退按钮监听方法
		finish();
		System.gc();
		super.onBackPressed();
	}
}
