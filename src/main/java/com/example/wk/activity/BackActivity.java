package com.example.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wkevolve.act.R;

/**
 * Tells a partner app's user that the account can't sign on here (the server's message, extra
 * "data"), with a button that closes the screen.
 */
public class BackActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back);
		((TextView) findViewById(R.id.messageTv)).setText(getIntent().getStringExtra("data"));
		findViewById(R.id.backBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}
}
