/*
 * Hosts three views from one layout, a discussion list, a new-post form and a comment list, and
 * switches between them by visibility when messages arrive. Other code drives it through the
 * static sendHandlerMessage, which reaches whichever instance last ran initHandler and drops
 * messages when none is active. Picture messages copy a post's or comment's image array into
 * MainLogic's big-image list before starting PictureShowActivity. Back presses close the visible
 * sub-view before the activity finishes, and onDestroy clears the shared discussion and comment
 * lists.
 */
package com.example.wk.activity;

import android.content.Intent;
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
import com.example.wk.view.CommitView2;
import com.example.wk.view.DiscussAddView2;
import com.example.wk.view.DiscussView2;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMainActivity extends BaseActivity{

	private Intent intent;
	String fry_post_id;
	
	
	/**
	 * 跳转新建帖子的界面标识
	 */
	public final static int TO_ADD_NEW = 1000;  

	/**
	 * 跳转评论内容的界面标识
	 */
	public final static int TO_COMMIT = 1001;
	
	/**
	 * 返回
	 */
	public final static int TO_BACK = 1002;
	
	/**
	 * 跳转至大图显示界面
	 */
	public final static int TO_PICTURE_SHOW_DISCUSS = 1004;
	/**
	 * 跳转至大图显示界面
	 */
	public final static int TO_PICTURE_SHOW_COMMIT = 1005;
	
	
	/**
	 * 发帖后返回帖子列表并刷新的标识
	 */
	public final static int TO_BACK_DISCUSS_UPLOAD= 1006;
	
	
	
	
	/**
	 * Static so sendHandlerMessage can reach the live instance; set in initHandler and cleared in
	 * onDestroy.
	 */
	private static Handler handler;
	
	private Handler myHandler;
	
	
	private DiscussView2 discussView;

	private DiscussAddView2 discussAddView;
	
	private CommitView2 commitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussmain2);
		initView();
		initHandler();
	}

	private void initView() {
		discussView=(DiscussView2) findViewById(R.id.discuss);
		discussAddView=(DiscussAddView2) findViewById(R.id.discussadd);
		commitView=(CommitView2) findViewById(R.id.commit);
		discussView=(DiscussView2) findViewById(R.id.discuss);
		discussAddView=(DiscussAddView2) findViewById(R.id.discussadd);
		commitView=(CommitView2) findViewById(R.id.commit);
		
		
		discussView.req();
		
	}
/**
 * Handler() binds to the looper of the thread that creates it, here the main thread from onCreate,
 * so every case below may touch views.
 */
@SuppressWarnings("deprecation")
	private void initHandler() {
		handler = myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TO_ADD_NEW:// 添加新帖
					// The class id is optional; without it the form keeps its previous value.
					if (msg.obj != null) {
						discussAddView.setClassId(msg.obj.toString());
					}
					discussAddView.setVisibility(View.VISIBLE);
					discussView.setVisibility(View.GONE);
					break;
				case TO_COMMIT:// 显示评论列表
					discussView.setVisibility(View.GONE);
					commitView.setVisibility(View.VISIBLE);
					// obj must be a Discuss; any other type fails the cast.
					commitView.requestForCommitList((Discuss)msg.obj);
					break;
				case TO_BACK://返回
					onBackPressed();
					break;
				
				case TO_PICTURE_SHOW_DISCUSS:
					intent=new Intent(ReceiveMainActivity.this, PictureShowActivity.class);
					// obj's text is parsed as a position in MainLogic's discussion list;
					// non-numeric text throws NumberFormatException.
					int value1 = Integer.parseInt(msg.obj.toString()); 
					 ImageEntity[] ct=MainLogic.getIns().getDiscuss().get(value1).getPicture(); 
					 List<ImageEntity> stus=new ArrayList<ImageEntity>();
					 for(int i=0;i<ct.length;i++){
						 stus.add(ct[i]);
					 }
					// The image array is copied into a new list and stored in MainLogic before the
					// picture screen starts.
					MainLogic.getIns().setBigImageEntites(stus);
					
					startActivity(intent);
					break;
				case TO_PICTURE_SHOW_COMMIT:
					intent=new Intent(ReceiveMainActivity.this, PictureShowActivity.class);
					int value2 = Integer.parseInt(msg.obj.toString()); 
					ImageEntity[] ct2=MainLogic.getIns().getCommit().get(value2).getPicture(); 
					List<ImageEntity> stus2=new ArrayList<ImageEntity>();
					 for(int i=0;i<ct2.length;i++){
						 stus2.add(ct2[i]);
					 }
					MainLogic.getIns().setBigImageEntites(stus2);
					startActivity(intent);
					break;
				case TO_BACK_DISCUSS_UPLOAD://返回
					discussAddView.setVisibility(View.GONE);
					discussView.setVisibility(View.VISIBLE);
					
					// Resets paging to 1 so the reload starts from the first page and shows the
					// new post.
					discussView.page=1;
					if(ConfigApp.getConfig().getInt("root", 0)==0){
						discussView.requestForDisscussList("-1");
					}else{
						discussView.requestForDisscussList(null);
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Can be called from any thread; the message is handled on the handler's thread and silently
	 * dropped before onCreate or after onDestroy.
	 */
	public static void sendHandlerMessage(int what,Object obj){
		if(handler!=null){
			Message msg = handler.obtainMessage(what,obj);
			handler.sendMessage(msg);
		}
	}

	
	@Override
	public void onBackPressed() {
		// Closes the form first, then the comment list; only when neither is visible does the
		// activity finish.
		if(discussAddView.getVisibility()==View.VISIBLE){
			discussAddView.setVisibility(View.GONE);
			discussView.setVisibility(View.VISIBLE);
		}else if(commitView.getVisibility()==View.VISIBLE){
			// With no fry_post_id, leaving the comment list returns to the list and reloads it;
			// otherwise the activity finishes.
			if(StringUtil.isStringEmpty(fry_post_id)){
				commitView.setVisibility(View.GONE);
				discussView.setVisibility(View.VISIBLE);
				commitView.clear();
				if(ConfigApp.getConfig().getInt("root", 0)==0){
					discussView.reqForNewDisscussList();
				}else{
					discussView.requestForDisscussList(null);
				}
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
	super.onDestroy();
	if (myHandler != null) {
		// Drops pending messages so none reach the views of a destroyed activity.
		myHandler.removeCallbacksAndMessages(null);
		// Clears the static reference only if it still points here, so a newer instance's handler
		// is left in place.
		if (handler == myHandler) {
			handler = null;
		}
		myHandler = null;
	}
	// The discussion and comment lists live in the MainLogic singleton, so they are cleared here
	// for the next instance.
	MainLogic.getIns().getDiscuss().clear();
	MainLogic.getIns().getCommit().clear();
	System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 //全局获取图像数据
	 if(requestCode==AppApplication.REQUEST_CODE.CHOOSE_IMG&&resultCode==AppApplication.RESULT_CODE.SUCCESS){
		 discussAddView.setBitmap(Bimp.drr);
		 Bimp.clearBimp();
	 }
	}
	
}
