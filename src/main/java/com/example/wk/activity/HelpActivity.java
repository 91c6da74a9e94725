/*
 * Shows help content in a WebView with JavaScript enabled, loaded from a fixed help page address,
 * under a title bar whose text is set in code. The title bar and back button get the same
 * drawables for every listed "root" config value. The back button finishes the activity.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout top;
	private ImageButton leftBtn;
	private TextView wk;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introlayout);

		// Sets the context field this class uses but does not declare, before the views are set
		// up.
		this.context=this;
		initView();
	}

	private void initView(){
		
		wk =  (TextView) findViewById(R.id.wk);
		wk.setText("帮助信息");
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://app-help.example/html/help.html");
		
		leftBtn =  (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		 
		// "root" reads as -1 when unset. Cases -1 to 2 all apply the same drawables, and any other
		// value keeps the layout's own backgrounds.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case -1:	
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		   break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Asks the runtime for garbage collection as this screen closes; the runtime is free to
		// ignore the request.
		System.gc();
		super.onDestroy();
	}
}
