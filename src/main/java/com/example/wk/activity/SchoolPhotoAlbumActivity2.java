/*
 * Places a SchoolImageGridFragment, built from the "albumId" and "albumName" extras, over the
 * whole content area and reloads its photos on every onResume. A static handler runs refresh,
 * show-progress and hide-progress on the fragment on the thread that created it. The fragment's
 * finish callback closes the activity.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.example.wk.fragment.SchoolImageGridFragment;

/**
 * Hosts SchoolImageGridFragment for the school album named by the "albumId" and "albumName"
 * extras. UploadImgManager and AddPhotoActivity2 drive it through sendHandlerMessage.
 */
public class SchoolPhotoAlbumActivity2 extends FragmentActivity {
	private SchoolImageGridFragment fragment;

	public static final int REFRESH = 1000;
	public static final int SHOW_PB = 1001;
	public static final int HIDE_PB = 1002;

	/**
	 * Shared statically so senders need no activity reference; ownHandler records which instance
	 * installed it.
	 */
	private static Handler handler;
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		Intent intent = getIntent();
		// The fragment gets a callback and the activity itself; onselectPhoto does nothing here,
		// and onfinish closes the activity.
		fragment = new SchoolImageGridFragment(intent.getStringExtra("albumId"), intent.getStringExtra("albumName"),
				new SchoolImageGridFragment.CallBack() {

					@Override
					public void onselectPhoto() {
					}

					@Override
					public void onfinish() {
						finish();
					}
				}, this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// android.R.id.content is the window's root content frame, so no layout file is inflated.
		ft.replace(android.R.id.content, fragment);
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again each time the activity returns to the front, so the grid
		// reflects changes made while another screen was showing.
		fragment.requestForPhotos();
	}

	@Override
	protected void onDestroy() {
		if (ownHandler != null) {
			// Pending messages are removed before the static reference is cleared, so none reaches
			// the fragment after destruction. A newer instance's handler is left in place.
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
			ownHandler = null;
		}
		super.onDestroy();
	}

	private void initHandler() {
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					fragment.refresh();
					break;
				case SHOW_PB:
					fragment.showPb();
					break;
				case HIDE_PB:
					fragment.hidepb();
					break;
				}
			}
		};
	}

	public static void sendHandlerMessage(int what, Object object) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, object));
		}
	}
}
