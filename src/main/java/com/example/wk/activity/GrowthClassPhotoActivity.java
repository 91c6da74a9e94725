/*
 * Shows a class's album list through GrowthClassPhotoView and opens an album's photos when asked.
 * Other code drives it through the static sendHandlerMessage: TO_ALBUM with an AlbumBean opens
 * that album, and TO_BACK closes the screen.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.view.GrowthClassPhotoView;
import com.example.wkevolve.act.R;

/**
 * Picks photos of a class album for the growth book: the class's albums, then the album's photos
 * (GrowthClassPhotoAlbumActivity). The picked positions travel in AppApplication's list, and result
 * 3 with data tells BaseActivity to read them.
 */
public class GrowthClassPhotoActivity extends BaseActivity {
	public static final int TO_ALBUM = 1000;
	public static final int TO_BACK = 1001;
	private GrowthClassPhotoView classPhotoView;
	/**
	 * Static so sendHandlerMessage can reach the current instance; each onCreate replaces it, and
	 * messages sent while it is null are dropped.
	 */
	private static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_classphotomain);
		classPhotoView = (GrowthClassPhotoView) findViewById(R.id.classPhotoView);
		// The handler is created before the list request so that messages from the view have a
		// target.
		initHandler();
		classPhotoView.requestForPhotoList(true);
	}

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
				case TO_ALBUM:
					Intent intent = new Intent(GrowthClassPhotoActivity.this, GrowthClassPhotoAlbumActivity.class);
					// msg.obj must be an AlbumBean; its id and name are passed on as "albumId" and
					// "albumName".
					intent.putExtra("albumId", ((AlbumBean) msg.obj).getId());
					intent.putExtra("albumName", ((AlbumBean) msg.obj).getName());
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
					break;
				case TO_BACK:
					finish();
					break;
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			// A success from the album screen is passed up with a non-null empty Intent, and this
			// screen closes too, so the pick returns straight to the caller.
			setResult(AppApplication.RESULT_CODE.SUCCESS, new Intent());
			finish();
		}
	}
}
