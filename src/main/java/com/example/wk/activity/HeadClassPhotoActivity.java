/*
 * Class photo screen that shows albums in a HeadClassPhotoView and reacts to messages posted
 * through the static sendHandlerMessage. TO_ALBUM opens ClassPhotoAlbumActivity3 for the AlbumBean
 * in the message, TO_MY_CLASS opens ClassPhotoActivity for a result, and TO_BACK leaves. When that
 * child returns RESULT_CODE.SUCCESS, the view reloads from page 1. Leaving always clears the album
 * list held in MainLogic.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.HeadClassPhotoView;
import com.example.wkevolve.act.R;

public class HeadClassPhotoActivity extends BaseActivity {

	private HeadClassPhotoView classPhotoView;
	private Intent intent;
	/**
	 * Public and static; each onCreate replaces it, and sendHandlerMessage ignores messages while
	 * it is null.
	 */
	public static Handler mHandler;

	public static final int TO_ALBUM = 1000;
	public static final int TO_BACK = 1001;
	public static final int TO_MY_CLASS = 1002;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headclassphotomain);
		initView();
		initHandler();
		Log.e("HeadClassPhotoActivity", "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		
	}

	public void initView() {
		classPhotoView = (HeadClassPhotoView) findViewById(R.id.classPhotoView);
	}

	// 发送消息给handler

	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 进入相册
				case TO_ALBUM:
					intent = new Intent(HeadClassPhotoActivity.this,
							ClassPhotoAlbumActivity3.class);
					// msg.obj must be an AlbumBean; its name, id and class id are passed to the
					// album screen as extras.
					intent.putExtra("albumName", ((AlbumBean) msg.obj).getName());
					intent.putExtra("albumId", ((AlbumBean) msg.obj).getId());
					intent.putExtra("class", ((AlbumBean) msg.obj).getClassId());
					startActivity(intent);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				case TO_MY_CLASS:
					intent = new Intent(HeadClassPhotoActivity.this,
							ClassPhotoActivity.class);
					// Request code REFRESH pairs with the check in onActivityResult that reloads
					// the list.
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
					break;

				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {

		
			// Paging resets to the first page before the request, so the list is rebuilt from the
			// start.
			classPhotoView.page = 1;
			classPhotoView.requestForNewPhotoList();
		}
	}

	public void onBackPressed() {
		// Clears the album list shared through MainLogic before finishing, so it is empty on the
		// next visit.
		MainLogic.getIns().getPhotoAlbumList().clear();
		finish();
	}

}
