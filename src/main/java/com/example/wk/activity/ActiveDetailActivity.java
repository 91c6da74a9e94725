/*
 * Reads url, title and isShare from the launching intent, shows the title, and loads the url in a
 * WebView with JavaScript on. The left button finishes the screen; the right button, shown only
 * when isShare is true, opens the system share chooser.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.wkevolve.act.R;

/**
 * An activity's page: the title and the page of its url, with the share button when isShare.
 */
public class ActiveDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private TextView wk;
	private ImageButton rightBtn;
	private WebView webview;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_detail_layout);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		wk = (TextView) findViewById(R.id.wk);
		wk.setText(title);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		// Gone unless the launcher set isShare to true.
		rightBtn.setVisibility(getIntent().getBooleanExtra("isShare", false) ? View.VISIBLE : View.GONE);
		rightBtn.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			// The shared text is the title, a space and the url; the title also heads the chooser.
			share.putExtra(Intent.EXTRA_TEXT, title + " " + url);
			startActivity(Intent.createChooser(share, title));
			break;
		}
	}
}
