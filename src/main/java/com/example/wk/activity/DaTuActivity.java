/*
 * Full-screen image viewer that loads the "urlPath" extra with Picasso into a single ImageView and
 * closes when the image is tapped. The extra is treated as a URL string, or as a drawable resource
 * id when no usable string is found.
 */
package com.example.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

public class DaTuActivity extends Activity {
	/**查看大图的activity，没有过渡效果等动画**/
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datu);
		initView();
		Intent it = getIntent();
		Bundle b = it.getExtras();
		String  urlpath = b.getString("urlPath");
		if (urlpath != null&&urlpath !="") {
			Picasso.with(this).load(urlpath).into(iv);
		} else {
			// When "urlPath" was put as an int, getString returns null, so this branch reads it as
			// a resource id instead.
			int intpath = b.getInt("urlPath");
			Picasso.with(this).load(intpath).into(iv);
		}
		initEvent();
	}

	private void initEvent() {
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DaTuActivity.this.onBackPressed();
			}
		});
	}

	private void initView() {
		iv = (ImageView) findViewById(R.id.imageView);
	}
}
