/*
 * Shows a help page in a WebView, loaded from the site root derived from the API base address,
 * with a back button that just closes the screen.
 */
package com.example.wk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.example.wkevolve.act.R;

public class WeiKeTangHelpActivity extends Activity{
	WebView webView;
	ImageButton leftBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiketang_help);
		webView = (WebView) findViewById(R.id.webView);
		// Removing "api" from the API base gives the site root, and the help page path is appended
		// to that.
		webView.loadUrl("https://admin.example/api".replace("api", "") + "html/androidMicroVideoHelp.html");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
