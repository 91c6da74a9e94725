/*
 * Hosts a GrowthClassImageGridFragment for one album, built from the "albumId" and "albumName"
 * extras and placed in the activity's content view. Other code drives it through the static
 * sendHandlerMessage. REFRESH and SHOW_PB are forwarded to the fragment, while FINISH stores the
 * message's List<Integer> in AppApplication and returns RESULT_CODE.SUCCESS. The fragment's own
 * finish callback returns RESULT_CODE.FINISH instead. Photos are requested again on every resume.
 */
package com.example.wk.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.wk.application.AppApplication;
import com.example.wk.fragment.GrowthClassImageGridFragment;

import java.util.List;

public class GrowthClassPhotoAlbumActivity extends FragmentActivity{
	
	private GrowthClassImageGridFragment fragment2;
	
	/**
	 * Message codes passed as the what argument of sendHandlerMessage.
	 */
	public static final int REFRESH=1000;
	public static final int SHOW_PB=1001;
	public static final int HIDE_PB=1002;
	public static final int FINISH=1003;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Intent intent = getIntent();
		fragment2 = new GrowthClassImageGridFragment(intent.getStringExtra("albumId"),
				this,intent.getStringExtra("albumName"),new GrowthClassImageGridFragment.CallBack() {
			
			@Override
			public void onselectPhoto() {
			
			}
			
			@Override
			public void onfinish() {
				setResult(AppApplication.RESULT_CODE.FINISH);
				finish();
			}
		});
		// android.R.id.content places the fragment at the activity's root, so no layout of its own
		// is set.
		ft.replace(android.R.id.content, fragment2);
		ft.commit();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the grid reloads when
		// the user comes back from another screen.
		fragment2.requestForPhotos();
		super.onResume();
	}

	public ProgressDialog pd;
	
	/**
	 * Static so sendHandlerMessage can reach the live activity without holding a reference;
	 * ownHandler records which handler this instance installed.
	 */
	private static Handler handler;
	
	private Handler ownHandler;
	
	@Override
	protected void onDestroy() {
		// Pending messages are dropped first, and the static handler is cleared only if it still
		// belongs to this instance, so a newer instance's handler survives.
		if(ownHandler!=null){
			ownHandler.removeCallbacksAndMessages(null);
			if(handler==ownHandler){
				handler=null;
			}
		}
		super.onDestroy();
	}
	
	private void initHandler(){
		handler=ownHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REFRESH:
					fragment2.refresh();
					break;
				case SHOW_PB:
					fragment2.showPb();
					break;
				case FINISH:
					Intent intent=new Intent();
					// The sender must pass a List<Integer> as obj; it is stored in AppApplication
					// before the SUCCESS result is returned.
					List<Integer> list=(List<Integer>) msg.obj;
					AppApplication.setmList(list);
					setResult(AppApplication.RESULT_CODE.SUCCESS, intent);
					finish();
					break;
				}
			}
		};
	}
	
	/**
	 * Messages sent while no handler is installed are dropped without notice.
	 */
	public static void sendHandlerMessage(int what,Object object){
		if(handler!=null){
			Message msg=handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

}
