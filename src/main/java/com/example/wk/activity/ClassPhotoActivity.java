/*
 * Hosts a ClassPhotoView and carries out the view's actions through a Handler published as the
 * static mHandler, so sendHandlerMessage can post a what code with a payload from outside this
 * instance. onResume refreshes the view and reloads the album list while the refresh flag is set.
 * The handler shows the delete dialog, reloads, goes back, opens an album, or opens the
 * upload/create screen. onDestroy drops pending messages, detaches the static handler, and clears
 * the shared album list.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.view.ClassPhotoView;
import com.example.wkevolve.act.R;

public class ClassPhotoActivity extends BaseActivity  {
	private ClassPhotoView classPhotoView;
	private Intent intent;
	/**
	 * Static so other classes can reach the live instance; set in initHandler and reset in
	 * onDestroy.
	 */
	public static Handler mHandler;
	public final static int  TO_BACK = 1001;
	public final static int  BOTTOM_REFRESH = 1006;
	public final static int TO_ALBUM = 1000;
	public final static int TO_NEW_ALBUM = 1003;
	public final static int DELETE_ALBUM = 1004;
	public final static int REFRESH = 1005;
	public static final int TO_CREATE = 1007;
	/**
	 * Starts true so the first onResume loads albums; TO_NEW_ALBUM sets it again so returning from
	 * the uploader reloads.
	 */
	private boolean refresh = true;
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classphotomain);
		initView();
		initHandler();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (classPhotoView != null)
			classPhotoView.ref();

		if (refresh) {

			refresh = false;
			// Passes true only when the shared album list is empty.
			if (MainLogic.getIns().getPhotoAlbumList().size() != 0) {

				classPhotoView.requestForPhotoList(false);
			} else {

				classPhotoView.requestForPhotoList(true);

			}
		}

	}

	public void initView() {
		classPhotoView = (ClassPhotoView) findViewById(R.id.classPhotoView);
	}

	/**
	 * When no handler is registered, the message is dropped silently.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}

	}

	private void initHandler() {
		mHandler = ownHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DELETE_ALBUM:
					 classPhotoView.showDeleteDialog(msg.obj.toString());
					break;
				case REFRESH:
					classPhotoView.requestForPhotoList(false);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				case TO_ALBUM:
					intent = new Intent(ClassPhotoActivity.this, ClassPhotoAlbumActivity3.class);
					intent.putExtra("albumName", ((AlbumBean) msg.obj).getName());
					intent.putExtra("albumId", ((AlbumBean) msg.obj).getId());
					intent.putExtra("uper", ConfigApp.getConfig().getString("Id", ""));
					intent.putExtra("mode", 1);
					intent.putExtra("isShare", ((AlbumBean) msg.obj).isShare());
					// albums of the user's own graduation year are editable
					String gra_year1 = ConfigApp.getConfig().getString("gra_year", "");
					String gra_year2 = ((AlbumBean) msg.obj).getTop();
					// A null top on the album gives false, because gra_year1 is never null.
					intent.putExtra("isEdit", gra_year1.equals(gra_year2));
					startActivity(intent);
					break;
				case TO_NEW_ALBUM:
					refresh = true;
					intent = new Intent(ClassPhotoActivity.this, AddPhotoActivity2.class);
					intent.putExtra("albumName", ((AlbumBean) msg.obj).getName());
					intent.putExtra("albumId", ((AlbumBean) msg.obj).getId());
					intent.putExtra("isNew", true);
					intent.putExtra("type", 1);
					intent.putExtra("mode", 1);
					startActivity(intent);
					break;
				case TO_CREATE:
					intent = new Intent(ClassPhotoActivity.this, AddPhotoActivity2.class);
					intent.putExtra("mode", 1);
					// The outcome comes back through onActivityResult, which turns a new album
					// into a TO_NEW_ALBUM message.
					startActivityForResult(intent, AppApplication.REQUEST_CODE.TO_NEW_ALBUM);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Finishes only when the view reports it did not handle back itself.
		if(classPhotoView.onback()){
		setResult(AppApplication.RESULT_CODE.SUCCESS);
		finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// Clears the static handler only if it still points here, so a newer instance's
			// handler is kept.
			if (mHandler == ownHandler) {
				mHandler = null;
			}
			ownHandler = null;
		}
		MainLogic.getIns().getPhotoAlbumList().clear();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.TO_NEW_ALBUM && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			AlbumBean ab = new AlbumBean();
			// The create screen's name and id extras become an AlbumBean, which opens the uploader
			// for that new album.
			ab.setName(data.getStringExtra("name"));
			ab.setId(data.getStringExtra("id"));
			sendHandlerMessage(TO_NEW_ALBUM, ab);
		}
	}

}
