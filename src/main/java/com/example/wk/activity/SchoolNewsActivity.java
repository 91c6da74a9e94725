/*
 * Hosts the school-news list, detail and send views in one layout and switches between them on
 * messages that the views post through the static sendHandlerMessage. Codes 1000 to 1005 go back,
 * open an item's detail by id, open a cleared send form, start PictureShowActivity, or start photo
 * selection with or without a delete position. Back brings a hidden list to the front, reloading
 * it when the send view was open, and only leaves the activity when the list is already showing.
 * Picked or deleted bitmaps and successful image-chooser results are forwarded to the send view.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.application.AppApplication;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.view.SchoolNewsDetailView;
import com.example.wk.view.SchoolNewsListView;
import com.example.wk.view.SchoolNewsSendView;
import com.example.wkevolve.act.R;

/**
 * 园所新闻：列表、详情、发布三个视图，同一时间只显示一个
 */
public class SchoolNewsActivity extends BaseActivity implements GetBitmapCallBack {

	protected SchoolNewsListView listView;
	protected SchoolNewsDetailView detailView;
	protected SchoolNewsSendView sendView;
	/**
	 * Static, so views can post without holding the activity; each new instance installs its own
	 * handler here in initHandler.
	 */
	private static Handler handler;
	/**
	 * Remembers which handler this instance installed, so onDestroy clears the static one only if
	 * a newer activity has not replaced it.
	 */
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		initView();
	}

	@Override
	protected void onDestroy() {
		if (handler == ownHandler) {
			handler = null;
		}
		if (ownHandler != null) {
			// Dropping pending messages keeps handleMessage from acting on the views of a
			// destroyed activity.
			ownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	protected void initView() {
		setContentView(R.layout.schoolnews_main);
		listView = (SchoolNewsListView) findViewById(R.id.list);
		detailView = (SchoolNewsDetailView) findViewById(R.id.detail);
		sendView = (SchoolNewsSendView) findViewById(R.id.send);
	}

	public static void sendHandlerMessage(int what, Object obj) {
		// Messages sent before any instance exists, or after the owner cleared the handler, are
		// dropped silently.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	private void initHandler() {
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					onBackPressed();
					break;
				case 1001:
					listView.setVisibility(View.GONE);
					detailView.setVisibility(View.VISIBLE);
					// msg.obj must be non-null; its string form is the news id handed to the
					// detail view.
					detailView.reqForNewsDetail(msg.obj.toString());
					break;
				case 1002:
					sendView.clear();
					listView.setVisibility(View.GONE);
					sendView.setVisibility(View.VISIBLE);
					break;
				case 1003:
					startActivity(new Intent(context, PictureShowActivity.class));
					break;
				case 1004:
					selectPhotoNew(SchoolNewsActivity.this);
					break;
				case 1005:
					// msg.obj must be an Integer, the position that is passed on for deletion.
					selectPhotoWithDeleteNew(SchoolNewsActivity.this, (Integer) msg.obj);
					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		// listView stays null in SchoolNewsDetailActivity, so there back always falls through to
		// the default behaviour.
		if (listView != null && listView.getVisibility() != View.VISIBLE) {
			if (sendView.getVisibility() == View.VISIBLE) {
				// The list reloads only when leaving the send view, so a newly posted item appears
				// in it.
				listView.requestForSchoolNews();
			}
			sendView.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {
		sendView.onGetBitmap(bitmap, path);
	}

	@Override
	public void onDeleteBitmap(int position) {
		sendView.onDeleteBitmap(position);
	}

	@Override
	public void onBigImage() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful CHOOSE_IMG result makes the send view read the chosen image.
		if (requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			sendView.chooseImg();
		}
	}
}
