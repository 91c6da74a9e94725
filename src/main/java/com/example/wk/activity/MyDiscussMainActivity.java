/*
 * Switches between a post list and a thread view inside one screen. Child views drive it through
 * the static sendHandlerMessage, and the handler swaps visibility, resets paging and starts
 * requests. onBackPressed walks back from the thread to the list before closing. The picture cases
 * read MainLogic's discuss and commit lists, which are emptied in onDestroy.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.view.MyCommitView;
import com.example.wk.view.MyDiscussView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My posts (我的帖子): the list of the user's own posts, and a post's thread, where the user deletes
 * the post or one of the own replies.
 */
public class MyDiscussMainActivity extends BaseActivity {
	public static final int TO_COMMIT = 1001;
	public static final int TO_BACK = 1002;
	public static final int TO_PICTURE_SHOW_DISCUSS = 1004;
	public static final int TO_PICTURE_SHOW_COMMIT = 1005;
	/**
	 * Static so views can post without a reference to this activity; it is replaced on each
	 * onCreate, and messages are dropped while it is null.
	 */
	private static Handler handler;
	private MyDiscussView discussView;
	private MyCommitView commitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydiscussmain);
		discussView = (MyDiscussView) findViewById(R.id.discuss);
		commitView = (MyCommitView) findViewById(R.id.commit);
		initHandler();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TO_COMMIT:
					// Voice playback in the list stops before the list is hidden, and the thread
					// starts again at page 1 for the Discuss carried in msg.obj.
					discussView.stopVoice();
					discussView.setVisibility(View.GONE);
					commitView.setVisibility(View.VISIBLE);
					commitView.page = 1;
					commitView.requestForCommitList((Discuss) msg.obj);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				case TO_PICTURE_SHOW_DISCUSS:
					// msg.obj carries a position, read through toString, into MainLogic's discuss
					// list, or into the commit list in the next case.
					showPictures(MainLogic.getIns().getDiscuss().get(Integer.parseInt(msg.obj.toString())).getPicture());
					break;
				case TO_PICTURE_SHOW_COMMIT:
					showPictures(MainLogic.getIns().getCommit().get(Integer.parseInt(msg.obj.toString())).getPicture());
					break;
				}
			}
		};
	}

	private void showPictures(ImageEntity[] picts) {
		// Arrays.asList is fixed-size, so it is copied into an ArrayList before being shared.
		List<ImageEntity> list = new ArrayList<ImageEntity>(Arrays.asList(picts));
		MainLogic.getIns().setBigImageEntites(list);
		startActivity(new Intent(this, PictureShowActivity.class));
	}

	public static void sendHandlerMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	@Override
	public void onBackPressed() {
		if (commitView.getVisibility() == View.VISIBLE) {
			commitView.setVisibility(View.GONE);
			discussView.setVisibility(View.VISIBLE);
			// Going back to the list reloads it from page 1 rather than keeping the pages loaded
			// earlier.
			discussView.page = 1;
			discussView.requestForDisscussList();
		} else {
			discussView.doBack();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainLogic.getIns().getDiscuss().clear();
		MainLogic.getIns().getCommit().clear();
	}
}
