/*
 * Lists a user's photo albums and routes album actions through a Handler kept in a static field,
 * so other classes can post messages with sendHandlerMessage without holding this activity. Each
 * message code opens an album, a delete dialog, a page reload or the add-photo screen. The album
 * list itself lives in MainLogic, is loaded on the first resume and again after a new album flow,
 * and is cleared when the activity is destroyed.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.SelfPhotoView;
import com.example.wkevolve.act.R;

public class SelfPhotoActivity extends BaseActivity {
	/**
	 * Message codes read by the handler; TO_ADD_PHOTO has no case there, so sending it does
	 * nothing.
	 */
	public static final int TO_ALBUM = 1000;
	public static final int TO_BACK = 1001;
	public static final int TO_ADD_PHOTO = 1002;
	public static final int TO_NEW_ALBUM = 1003;
	public static final int DELETE_ALBUM = 1004;
	public static final int REFRESH = 1005;
	public static final int BOTTOM_REFRESH = 1006;
	public static final int TO_CREATE = 1007;

	private Intent intent;
	private boolean isSelf = false;
	private String userId;

	private SelfPhotoView selfPhotoView;
	/**
	 * Shared by every instance; each onCreate replaces it, so messages reach the most recently
	 * created activity.
	 */
	public static Handler mHandler;
	/**
	 * Remembers this instance's own handler so onDestroy can tell whether the static one still
	 * belongs to it.
	 */
	private Handler ownHandler;
	/**
	 * Starts true so the first onResume loads the albums; later resumes reload only after
	 * TO_NEW_ALBUM sets it again.
	 */
	private boolean refresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfphotomain);
		intent = getIntent();
		isSelf = intent.getBooleanExtra("isSelf", false);
		userId = intent.getStringExtra("userId");

		initView();
		initHandler();
		ownHandler = mHandler;
	}

	public void initView() {
		selfPhotoView = (SelfPhotoView) findViewById(R.id.selfPhotoView);
		selfPhotoView.showRightBtn(isSelf);
	}

	/**
	 * Drops the message silently when no activity has a live handler.
	 */
	public static void sendHandlerMessage(int what, Object msg) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(what, msg);
			mHandler.sendMessage(message);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TO_ALBUM:
					intent = new Intent(SelfPhotoActivity.this,
							SelfPhotoAlbumActivity3.class);
					intent.putExtra("isSelf", isSelf);
					intent.putExtra("mode", 2);

					intent.putExtra("albumName", ((AlbumBean) msg.obj).getName());
					intent.putExtra("albumId", ((AlbumBean) msg.obj).getId());
					intent.putExtra("isShare", ((AlbumBean) msg.obj).isShare());
					startActivity(intent);
					break;
				case DELETE_ALBUM:
					selfPhotoView.showDeleteDialog(msg.obj.toString());
					break;
				case REFRESH:
					// A pull refresh restarts from page 1, while BOTTOM_REFRESH below asks for the
					// next page, for example page 2 becomes 3.
					selfPhotoView.page = 1;
					selfPhotoView.requestForPhotoList(true, userId);
					break;
				case BOTTOM_REFRESH:
					selfPhotoView.page = selfPhotoView.page + 1;
					selfPhotoView.requestForPhotoList(true, userId);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				// Opens the create screen for a result; onActivityResult turns a successful reply
				// into a TO_NEW_ALBUM message.
				case TO_CREATE:
					intent = new Intent(SelfPhotoActivity.this, AddPhotoActivity2.class);
					intent.putExtra("mode", 2);
					startActivityForResult(intent, AppApplication.REQUEST_CODE.TO_NEW_ALBUM);
					break;
				case TO_NEW_ALBUM:
					// Sets the flag so that returning from the add-photo screen reloads the album
					// list.
					refresh = true;
					intent = new Intent(SelfPhotoActivity.this,
							AddPhotoActivity2.class);
					intent.putExtra("type", 1);
					intent.putExtra("mode", 2);
					intent.putExtra("isNew", true);
					
					intent.putExtra("albumName", ((AlbumBean) msg.obj).getName());
					intent.putExtra("albumId", ((AlbumBean) msg.obj).getId());
					
					startActivity(intent);
					break;
				}
			};
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refresh) {
			refresh = false;
			// Passes true when the shared album list is empty and false when it already holds
			// albums.
			if (MainLogic.getIns().getPhotoAlbumList().size() != 0) {
				selfPhotoView.requestForPhotoList(false, userId);
			} else {
				selfPhotoView.requestForPhotoList(true, userId);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Reports success to the caller on every back press, including the one sent through
		// TO_BACK.
		setResult(AppApplication.RESULT_CODE.SUCCESS);

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handler only if no newer instance has replaced it, then removes any
		// messages still queued on this instance's own handler.
		if (mHandler == ownHandler) {
			mHandler = null;
		}
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
		}
		// Empties the shared album list so the next instance's first onResume passes true.
		MainLogic.getIns().getPhotoAlbumList().clear();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.TO_NEW_ALBUM) {
			if (resultCode == AppApplication.RESULT_CODE.SUCCESS) {
				// Builds an album from the returned "name" and "id" extras and opens the add-photo
				// screen for it as a new album.
				AlbumBean ab = new AlbumBean();
				ab.setName(data.getStringExtra("name"));
				ab.setId(data.getStringExtra("id"));
				sendHandlerMessage(TO_NEW_ALBUM, ab);
			}
		}
	}
}
