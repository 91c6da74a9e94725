/*
 * Shows one system notice with its title, time and HTML body, read by index from MainLogic's
 * shared notice list. The hosting activity picks the notice by calling initData with that index
 * after the view is inflated. The back button only posts TO_BACK to SystemNoticeMainActivity's
 * static handler, which does the navigation. The bitmap callback methods are empty.
 */
package com.example.wk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.activity.SystemNoticeMainActivity;
import com.example.wk.bean.SystemNotice;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wkevolve.act.R;

public class SystemNoticeDetailView extends RelativeLayout implements View.OnClickListener,GetBitmapCallBack{

	private Context context;
	private RelativeLayout top;
	private ImageButton leftBtn;
	private WebView content;
	private TextView title,time;
	public SystemNoticeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.systemnotice_detail, this);
		initView();
	}
	
	private void initView(){
		top = (RelativeLayout)findViewById(R.id.top);
		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		time = (TextView)findViewById(R.id.time);
		content = (WebView)findViewById(R.id.content);
		// The root setting defaults to 0 when missing; roles 0, 1 and 2 all get the same header
		// and button backgrounds, and any other value keeps the layout's defaults.
		if (ConfigApp.getConfig().getInt("root", 0) == 2) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 1) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		}
	}
	/**
	 * position indexes MainLogic's notice list as filled by the list view; an index outside that
	 * list throws from List.get.
	 */
	public void initData(int position){
		SystemNotice sn = MainLogic.getIns().getSystemNoticeList().get(position);
		title.setText(sn.getTitle());
		time.setText(sn.getTime());
		// JavaScript and file access are turned off before the body is loaded, so the notice HTML
		// is shown as static markup; DOM storage stays on.
		content.getSettings().setJavaScriptEnabled(false);
		content.getSettings().setAllowFileAccess(false);
		content.getSettings().setDomStorageEnabled(true);
		// The body is loaded as a UTF-8 HTML string with no base URL and no history URL.
		content.loadDataWithBaseURL(null, sn.getContent(), "text/html", "UTF-8", null);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftBtn:
			// The view does not close itself; the activity's handler acts on TO_BACK.
			SystemNoticeMainActivity.sendHandlerMessage(SystemNoticeMainActivity.TO_BACK, null);
			break;
		}
	}


	/**
	 * Bitmap events are ignored by this view.
	 */
	@Override
	public void onDeleteBitmap(int position) {
		
	}

	@Override
	public void onGetBitmap(Bitmap bitmap, String url) {
		
	}

	@Override
	public void onBigImage() {

	}

}
