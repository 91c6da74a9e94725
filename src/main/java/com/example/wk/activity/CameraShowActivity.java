/*
 * Plays a live camera stream on a SurfaceView and shows how much data it has received. onCreate
 * reads the camera identifiers from the launching Intent, sets up controls by role, starts a
 * one-second timer that posts message 0, and calls reqDetail. That call opens the camera on a
 * background thread and starts a polling thread that begins real play once the camera status reads
 * 2. Results come back to the main-thread handler as message codes 0 to 4. onDestroy stops the
 * polling loop, closes the media fetch object and cancels both timers.
 */
package com.example.wk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.TimeUtil;
import com.example.wk.bean.Camera;
import com.example.wk.bean.CameraRq;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.WindowUtil;
import com.example.wkevolve.act.R;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.util.Info;
import com.selvenex.ipcam.util.Source;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Title: CameraShowActivity.java</p>
 * <p>Description: 显示一个监控摄像头</p>
 */
public class CameraShowActivity extends BaseActivity implements View.OnClickListener{
	long mExitTime;
	SurfaceView mWindow;
	GestureDetector detector;
	LinearLayout layout_progress;
	//播放视频需要的参数
	Info info;
	/**
	 * Built in onCreate from Intent extras; read later by the connection thread, the play request
	 * and the buttons that open other pages.
	 */
	private CameraRq cameraRq;
	private TextView titleText;
	private RelativeLayout top;
	ImageButton leftBtn;
	/**
	 * Starts as the "position" extra (default -1), may be replaced by onActivityResult, and is
	 * returned to the caller by refhinish.
	 */
	int position_se;//用于上一页面的刷新id
	/**
	 * Stays null unless a 1122 result arrives, so refhinish only returns updated schedule data
	 * after the time page saved one.
	 */
	Camera camera;//用于更新列表的摄像头参数(开始关闭时间)
	
	private VideoInfo videoInfo = null; 	//根据设备ID号，获取的媒体信息
	/**
	 * Stays null until the polling thread sees status 2, so updateInfo shows no traffic before
	 * play starts.
	 */
	private MediaFetch mediaFetch = null; 	//接收音视频流数据的类
	/**
	 * "##0.0" keeps one decimal place, e.g. 12.34 becomes "12.3"; formatMFlow keeps two.
	 */
	private DecimalFormat formatKBFlow = new DecimalFormat("##0.0");
	private DecimalFormat formatMFlow = new DecimalFormat("##0.00");
	private DecimalFormat formatTime = new DecimalFormat("00");
	private TextView textFlow = null; 		//流量

	
	/**
	 * Created on the main thread, so Runnables posted from Timer threads run where Toast and
	 * finish may be called.
	 */
	Handler postHandler=new Handler();
	/**
	 * Volatile so the polling thread in startPlay sees the false written by onDestroy and leaves
	 * its loop.
	 */
	volatile boolean isRun=true;
	
	ProgressDialog progressDialog;
	private ImageView t_object_set,t_timeset;
	Timer timer;
	Timer timer2;//用于观看时长计时
	/**
	 * Message codes: 0 is the timer tick, 1 connected, 2 connection failed, 3 and 4 carry a text
	 * in obj (must be non-null) and end in an exit dialog. onDestroy sets this field to null.
	 */
	private Handler handler=new Handler() {
		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					updateInfo();
					break;
				case 1:
					connectSuccess();//连接成功
					break;
				case 2://连接失败
					connectError();
					break;
				case 3:
					showMsg(msg.obj.toString());
					break;
				case 4:
					errorMsg(msg.obj.toString());
					break;

				default:
					break;
				}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the video plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera_show);
		detector = new GestureDetector(this, new OnDoubleClick());
		position_se=getIntent().getIntExtra("position", -1);
		
		//底部按键相关
		t_object_set=(ImageView)findViewById(R.id.t_object_set);
		layout_progress=(LinearLayout)findViewById(R.id.layout_progress);
		t_timeset=(ImageView)findViewById(R.id.t_timeset);
		t_object_set.setOnClickListener(this);
		t_timeset.setOnClickListener(this);
		int jurisdiction=ConfigApp.getConfig().getInt("root",-1)+1;
		// Role from the "root" setting (default 0): 0 shows both buttons, 1 only the time button,
		// 2 hides both and limits viewing time.
		switch (ConfigApp.getConfig().getInt("root",0)) {
		case 0:t_timeset.setVisibility(View.VISIBLE);//设备添加才对应有按键，游客角色没有
			t_object_set.setVisibility(View.VISIBLE);
			break;
		case 1:t_timeset.setVisibility(View.VISIBLE);//设备添加才对应有按键，游客角色没有
			t_object_set.setVisibility(View.GONE);
			break;
		case 2://游客处理，另外结合观看时间处理
			t_timeset.setVisibility(View.GONE);//设备添加才对应有按键，游客角色没有
			t_object_set.setVisibility(View.GONE);
			String endDate=getIntent().getStringExtra("endDate");
			String endtime=getIntent().getStringExtra("endtime");
			long ntime=System.currentTimeMillis();
			String dateNow = TimeUtil.getInstance().formatLongToString(ntime, new SimpleDateFormat("yyyy-MM-dd"));//得到当前时间
			// Joins today's date with the "endtime" extra; e.g. at 14:00:00 with endtime
			// "15:30:00", runtime is 5,400,000 ms. A past end gives a negative value, clamped to 0
			// so the timer fires at once.
			long endtime2=TimeUtil.getInstance().formatStringToLong(dateNow+" "+endtime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
			long runtime=endtime2-ntime;
			if(runtime<=0){
				runtime=0;
			}
			statTime(runtime);
			break;

		default:
			break;
		}
		

		//其他信息
		textFlow=(TextView)findViewById(R.id.t_kb);
		// Must run before the title is set below, because it is where titleText is looked up.
		changeTop();
		//获取通道信息等
		cameraRq=new CameraRq();
		cameraRq.setCma_id(getIntent().getStringExtra("cma_id"));
		cameraRq.setCma_uid(getIntent().getStringExtra("cma_uid"));
		cameraRq.setSca_desc(getIntent().getStringExtra("sca_des"));
		cameraRq.setView_url(getIntent().getStringExtra("view_url"));
		cameraRq.setChannal(getIntent().getStringExtra("sca_channel"));
		titleText.setText(cameraRq.getSca_desc());//标题显示设备名称
		mWindow = (SurfaceView)findViewById(R.id.surfaceView);  
		// Touches go to the GestureDetector, whose double tap switches the orientation.
		mWindow.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.e("onTouch", "onTouch");
				return detector.onTouchEvent(event);
			}

			
		});
		
		// progressDialog is still null here, so this only hides layout_progress.
		dismiss();
		startTime();
		// Needs top and mWindow already looked up.
		changeView();//判断屏幕横竖屏等
		reqDetail(cameraRq);
	}
	
	/**
	 * One-shot timer for the visitor limit; a previous one is cancelled first. The Timer thread
	 * cannot touch the UI, so it posts through postHandler.
	 */
	private void statTime(long runtime) {
		cancleTime();
		timer2=new Timer();
		timer2.schedule(new TimerTask() {
			
			@Override
			public void run() {
					postHandler.post(new Runnable(){
						@Override
						public void run() {//退出播放
							Toast.makeText(CameraShowActivity.this, "观看时间已到！", Toast.LENGTH_LONG).show();	
							finish();
						}
												
					});
				}
			},runtime);
	}
	
	private void cancleTime() {
		if(timer2!=null){
			timer2.cancel();
			timer2=null;
		}
	}

	/**
	 * Repeats every 1000 ms after a 1000 ms delay; it copies handler to a local first, so ticks
	 * after onDestroy nulls it are dropped.
	 */
	private void startTime() {
		stopTime();
		if(timer==null){
			timer=new Timer();
		}
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Handler h=handler;
				if(h!=null){
					h.sendMessage(h.obtainMessage(0));
				}
			}
		 }, 1000,1000);
		
	}

	private void stopTime() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {		
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * isRun is cleared first so the polling thread exits. Closes mediaFetch when play began,
	 * otherwise whatever fetch info holds.
	 */
	@Override
	protected void onDestroy() {
		isRun=false;//结束等待播放的线程
		if (mediaFetch != null){ 
			mediaFetch.close();
		} else if (info != null && info.mediaFetch != null){
			info.mediaFetch.close();
		}
		dismiss();
		mWindow=null;
		handler=null;
		stopTime();
		cancleTime();
		super.onDestroy();
	}
	/**
	 * Sets or clears the FLAG_FULLSCREEN bit with bit operations, and pairs it with
	 * FLAG_LAYOUT_NO_LIMITS.
	 */
	public void fullScreenChange(boolean fullScreen)
	{
		WindowManager.LayoutParams attrs =getWindow().getAttributes();
		System.out.println("fullScreen的值:"+fullScreen);
		if (!fullScreen)
		{
			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else
		{
			attrs.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 初始化头部分数，标题，返回按钮是三种角色的判断显示
	 */
	private void changeTop() {
		titleText=(TextView)findViewById(R.id.wk);
		top=(RelativeLayout)findViewById(R.id.top);
		leftBtn=(ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		// All three roles set the same resources; other values keep the layout's defaults.
		switch (ConfigApp.getConfig().getInt("root",0)) {
		case 0:top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);			
			break;
		case 1:top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);			
			break;
		case 2:top.setBackgroundResource(R.drawable.bg_top);//游客
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;

		default:
			break;
		}

	}
	
	/**
	 * The progress dialog is shown first, because updateInfo's 30-tick timeout counts only while
	 * it is showing.
	 */
	public void reqDetail(CameraRq cameraRq) {
		progressDialog=ProgressDialog.show(this, "", "正在连接摄像头...");//显示连接框
		if(!Util.isConnect(this)){
			noNetwork();//没有网络
		}else{
			info = new Info();
			final Source.Video mCurrentVideo=new Source.Video(
				cameraRq.getCma_uid()+":video.server.example:"+cameraRq.getChannal(), 
				cameraRq.getSca_desc(), 0);
			info.video =new Source.FullVideo(mCurrentVideo);
			// InitMediaFetch and startPlay run at the same time; startPlay waits until
			// info.mediaFetch has been created.
			InitMediaFetch(mWindow, handler);
			startPlay();
		}
	}
	
	/**
	 * Polls once per second. Status 2 is taken as ready: it then stores the fetch, starts real
	 * play and stops polling.
	 */
	private void startPlay(){
		new Thread() {
			public void run() {
				while (isRun) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (info.mediaFetch != null) {
						if (info.mediaFetch.QueryCameraStatus() == 2) {
							// mediaFetch is only assigned here, so flow display applies only
							// once play has started.
							mediaFetch = info.mediaFetch;
							mediaFetch.QueryRecordStatus();
							mediaFetch.StartRealPlay(info.video.cameraId);
							break;
						}
					}
				}
			};
		}.start();
		
	}
	/**
	 * 获取监控摄像头的相关信息
	 * @param surfaceview
	 * @param handler
	 */
	public void InitMediaFetch(SurfaceView surfaceview, Handler handler){
		// A fetch that already exists with status 1 or more is reused; only its handler and
		// surface are rebound.
		if (info.mediaFetch != null 
				&& info.mediaFetch.QueryCameraStatus() >= 1){ 
			/*状态大于等于1时，直接设置处理器和视频控件*/
			info.mediaFetch.setHandler(handler);
			if (surfaceview != null) {
				info.mediaFetch.setSurfaceView(surfaceview);
			}
		} else{
			// Here the fetch is null or its status was below 1. A fetch whose status is nonzero is
			// closed and then reopened below; otherwise a new one is built.
			new Thread() {
				@Override
				public void run() {
					if (info.mediaFetch != null 
							&& info.mediaFetch.QueryCameraStatus() != 0){
						info.mediaFetch.close();
					} else { 
						//else为初次连接摄像头构建连接信息
						String channelStr=cameraRq.getChannal();
						// Empty channel gives 0, "3" gives 3; a non-numeric value throws
						// NumberFormatException on this thread.
						int channel=0;
						if(!StringUtil.isStringEmpty(channelStr)){
							channel=Integer.valueOf(channelStr);
						}
						videoInfo = new VideoInfo(cameraRq.getCma_uid(), 
								cameraRq.getSca_desc(), 
								"video.server.example", channel);
							 videoInfo.setConnectMode(false);
							 videoInfo.SetDistributeType(true); 
							 info.mediaFetch = MediaFetchFactory.makeMeidaFetch(handler, surfaceview, videoInfo);
					}
					if (info.mediaFetch != null) {
						info.mediaFetch.opencamera();
					} else {
						// Message 2 leads to connectError and the exit dialog.
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}
	
	private void noNetwork() {
			new AlertDialog.Builder(CameraShowActivity.this).setTitle("网络错误")
			.setMessage("网络连接不可用...\n请确认wifi或3G是否打开")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CameraShowActivity.this.finish();					
				}
			}).show();
	}


	/**
	 * In portrait, back leaves the page; in landscape it only switches to portrait.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		int height=WindowUtil.getWindowHeight(this);//屏幕像素（屏幕的高）
		int weith=WindowUtil.getWindowWidth(this);//屏幕像素（屏幕的宽）
		if(height>weith){//竖屏,直接退出
			refhinish();
		}else{//横屏（全屏），返回竖屏，
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("camerashow", "requestCode:"+requestCode+" resultCode:"+resultCode);
		// 1122 is the result code this page checks for; the schedule fields are copied so
		// refhinish can return them. data must be non-null then.
		if(resultCode==1122){
			camera=new Camera();
			position_se=data.getIntExtra("position",-1);
			camera.setStart_date(data.getStringExtra("start_date"));
			camera.setEnd_date(data.getStringExtra("end_date"));
			camera.setStart_time(data.getStringExtra("start_time"));
			camera.setEnd_time(data.getStringExtra("end_time"));
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			refhinish();
			break;
		case R.id.t_timeset://设置时间
			Intent intent=new Intent(this,CameraTimeActivity.class);
			intent.putExtra("camera_id", cameraRq.getCma_id());
			intent.putExtra("schcmdec", cameraRq.getSca_desc());
			intent.putExtra("position", position_se);//获取父页面的id用于回调刷新
			// Request code 222; onActivityResult checks only the result code.
			startActivityForResult(intent,222);
			break;
		case R.id.t_object_set:
			Intent intent2=new Intent(this,CameraSetActivity.class);
			intent2.putExtra("camera_id", cameraRq.getCma_id());
			intent2.putExtra("schcmdec", cameraRq.getSca_desc());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}


	/**
	 * Returns result 1122 with position and dates only when a schedule came back, then finishes in
	 * every case.
	 */
	private void refhinish() {//返回上一级页面，用于回调刷新
		if(camera!=null){//设置时间后退出进行刷新
			Intent intent=new Intent();
			intent.putExtra("position", position_se);
			intent.putExtra("start_date", camera.getStart_date());
			intent.putExtra("end_date", camera.getEnd_date());
			intent.putExtra("start_time", camera.getStart_time());
			intent.putExtra("end_time", camera.getEnd_time());
			CameraShowActivity.this.setResult(1122, intent);
		}
		finish();
	}

	/**
	 * 播放出问题显示错误信息
	 * @param error
	 */
	private void showMsg(String error) {
		dismiss();
		retry(error);
	}
	
	/**
	 * Can run more than once, because progressDialog is null-checked.
	 */
	private void dismiss() {
		layout_progress.setVisibility(View.GONE);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
	}

	//连接失败
	private void connectError() {
		dismiss();		
		retry("连接失败");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeView();
	}

	/**
	 * 切换屏幕根据横屏或竖屏确定显示方式
	 */
	private void changeView() {
		// Height over width means portrait. Video height is weith/3*2 with integer division first,
		// e.g. 1080 gives 720 and 1000 gives 666.
		int height=WindowUtil.getWindowHeight(this);//屏幕像素（屏幕的高）
		int weith=WindowUtil.getWindowWidth(this);//屏幕像素（屏幕的宽）
		if(height>weith){//竖屏
			fullScreenChange(false);
			top.setVisibility(View.VISIBLE);//显示标题栏
			mWindow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, weith/3*2));
		}else{//横屏（全屏）
			fullScreenChange(true);//隐藏状态栏
			top.setVisibility(View.GONE);//隐藏标题栏
			mWindow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
	}

	/**
	 * 显示提示的错误信息，确定后退出
	 * @param msg
	 */
	public void retry(String msg) {
	// Not cancelable, so the only way out is OK, which finishes the activity.
	new AlertDialog.Builder(CameraShowActivity.this)
	.setTitle("提示")
	.setMessage(msg)
	.setCancelable(false)
	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	})
	.show();
	}
	private void errorMsg(String status) {
		dismiss();
		retry(status);
	}
	
	/**
	 * 连接成功
	 */
	private void connectSuccess() {
		dismiss();
	}

	//连接摄像头等待超时的计数器
	int time=0;
	
	/**
	 * Runs once per timer tick. After 30 ticks (about 30 s) with the dialog still showing, it
	 * gives up and finishes. Traffic: 2,621,440 / 1024 = 2560 KB, which is 1024 or more, so it
	 * shows 2560 / 1024 = "2.50M".
	 */
	private void updateInfo() {
		if(progressDialog!=null&&progressDialog.isShowing()){
			time++;
			if(time==30){
				dismiss();
				Toast.makeText(this, "连接摄像头超时！", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		if (mediaFetch != null){ 
			float value = mediaFetch.getSumSize() / 1024.0f; //转换成Kb为单位
			 String flow = "";
			if (value < 1024.0f){  //显示流量的单位问题
				flow = this.formatKBFlow.format(value) + "KB";
			} else {
				value = value / 1024.0f;
				flow = this.formatMFlow.format(value) + "M";
			}
			textFlow.setText("流量："+flow);
		}
	}
	
    /**
     * A double tap requests the other orientation; onConfigurationChanged then calls changeView to
     * lay the page out again.
     */
    public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener{//双击屏幕全屏
    	
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	int height=WindowUtil.getWindowHeight(CameraShowActivity.this);//屏幕像素（屏幕的高）
    		int weith=WindowUtil.getWindowWidth(CameraShowActivity.this);//屏幕像素（屏幕的宽）
    		if(height>weith){//竖屏，全屏
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
    		}else{//横屏
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
    		}
            return true;
        }
    }
	
}
