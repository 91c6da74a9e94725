/*
 * Hosts three stacked views in one screen (a discussion list, an add-discussion form and a comment
 * list) and switches which one is visible in response to messages posted to a static handler.
 * Other code calls sendHandlerMessage with one of the TO_ constants, and the handler toggles
 * visibility, loads a comment list or a fresh discussion list, or copies a discussion's or
 * comment's pictures into MainLogic before opening PictureShowActivity. Back navigation steps from
 * the form or the comment view back to the list before finishing. The discussion and comment lists
 * held by MainLogic are cleared when the activity is destroyed.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.Commit;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wk.view.CommitView3;
import com.example.wk.view.DiscussAddView3;
import com.example.wk.view.DiscussView3;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMainActivity2 extends BaseActivity {
	private DiscussView3 discussView;
	private DiscussAddView3 discussAddView;
	private CommitView3 commitView;

	private Intent intent;

	/**
	 * Static, so sendHandlerMessage reaches the handler of the most recently created instance;
	 * messages sent while no such instance is alive are dropped.
	 */
	private static Handler handler;
	private Handler ownHandler;
	public static final int TO_ADD_NEW = 1000;
	public static final int TO_COMMIT = 1001;
	public static final int TO_BACK = 1002;
	public static final int TO_PICTURE_SHOW_DISCUSS = 1004;
	public static final int TO_PICTURE_SHOW_COMMIT = 1005;
	public static final int TO_BACK_DISCUSS_UPLOAD = 1006;
	public static final int TO_CONFIRM = 1007;

	private RequestQueue mrq;
	String fry_post_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussmain3);
		initView();
		initHandler();

	}

	private void initView() {
		discussView = (DiscussView3) findViewById(R.id.discuss);
		discussAddView = (DiscussAddView3) findViewById(R.id.discussadd);
		commitView = (CommitView3) findViewById(R.id.commit);
		discussView = (DiscussView3) findViewById(R.id.discuss);
		discussAddView = (DiscussAddView3) findViewById(R.id.discussadd);
		commitView = (CommitView3) findViewById(R.id.commit);
		discussView.req();
	}


	private void initHandler() {
		// Both fields get the same handler so that onDestroy can check whether the static one
		// still belongs to this instance before clearing it.
		handler = ownHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TO_ADD_NEW:  
					
					// The object is optional; when present, its text becomes the form's class id,
					// and otherwise the form keeps whatever id it already had.
					if (msg.obj != null)
						discussAddView.setClassId(msg.obj.toString());
					discussAddView.setVisibility(View.VISIBLE);
					discussView.setVisibility(View.GONE);
					break;

				case TO_COMMIT:
					discussView.setVisibility(View.GONE);
					commitView.setVisibility(View.VISIBLE);
					// The message object must be a Discuss, or the cast throws ClassCastException.
					commitView.requestForCommitList((Discuss) msg.obj);
					break;
				case TO_BACK:
					onBackPressed();
					break;
				case TO_PICTURE_SHOW_DISCUSS:
					intent = new Intent(ReceiveMainActivity2.this,
							PictureShowActivity.class);
					// The message object carries a list position as text, so "2" selects the third
					// discussion; non-numeric text throws NumberFormatException and an
					// out-of-range index throws IndexOutOfBoundsException. The pictures reach the
					// next screen through MainLogic, not through the intent.
					ImageEntity[] entity = MainLogic.getIns().getDiscuss()
							.get(Integer.parseInt(msg.obj.toString()))
							.getPicture();
					List<ImageEntity> entites = new ArrayList<ImageEntity>();
					for (int i = 0; i < entity.length; i++) {
						entites.add(entity[i]);
					}
					MainLogic.getIns().setBigImageEntites(entites);
					startActivity(intent);
					break;
				case TO_PICTURE_SHOW_COMMIT:
					intent = new Intent(ReceiveMainActivity2.this,
							PictureShowActivity.class);
					// Same hand-off as the discussion case, but indexed into MainLogic's comment
					// list.
					ImageEntity[] commitEntity = MainLogic.getIns().getCommit()
							.get(Integer.parseInt(msg.obj.toString()))
							.getPicture();
					List<ImageEntity> entities = new ArrayList<ImageEntity>();
					for (int i = 0; i < commitEntity.length; i++) {
						entities.add(commitEntity[i]);
					}
					MainLogic.getIns().setBigImageEntites(entities);
					startActivity(intent);
					break;
				case TO_BACK_DISCUSS_UPLOAD:
					discussAddView.setVisibility(View.GONE);
					discussView.setVisibility(View.VISIBLE);
					// Paging restarts at the first page before the reload; a root setting of 0
					// requests with "-1", and any other value passes null.
					discussView.page = 1;
					if (ConfigApp.getConfig().getInt("root", 0) == 0)
						discussView.requestForDisscussList("-1");
					else
						discussView.requestForDisscussList(null);
					break;

				}
			};
		};
	}

	

	/**
	 * Posts to whichever instance last registered its handler, and does nothing when none is
	 * registered.
	 */
	public static void sendHandlerMessage(int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}
	
	public void onBackPressed() {
		if (discussAddView.getVisibility() == View.VISIBLE) {
			discussAddView.setVisibility(View.GONE);
			discussView.setVisibility(View.VISIBLE);
		} else if(commitView.getVisibility() == View.VISIBLE) {
			// The comment view returns to the list only when fry_post_id is empty; with root 0 the
			// list reloads through reqForNewDisscussList, and otherwise through
			// requestForDisscussList(null).
			if (StringUtil.isStringEmpty(fry_post_id)) {
				commitView.setVisibility(View.GONE);
				discussView.setVisibility(View.VISIBLE);
				commitView.clear();
				if (ConfigApp.getConfig().getInt("root", 0) == 0)
					discussView.reqForNewDisscussList();
				else
					discussView.requestForDisscussList(null);
			} else {
				finish();
			}
		} else
			finish();

	}

	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped, and the static handler is unset only if it is still this
		// instance's, so a newer instance that has already registered keeps its handler.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler)
				handler = null;
		}
		MainLogic.getIns().getDiscuss().clear();
		MainLogic.getIns().getCommit().clear();
		System.gc();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful image pick, the shared Bimp.drr selection goes to the add form, and
		// then Bimp is cleared.
		if (requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			discussAddView.setBitmap(Bimp.drr);
			Bimp.clearBimp();
		}
	};

}
