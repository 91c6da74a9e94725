/*
 * Sets the layout and places an XsTjFragment in R.id.parent. The result and destroy callbacks only
 * pass through to the base class.
 */
package com.pelbevik.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.code.check.BaseProgressActivity;
import com.example.wkevolve.act.R;

public class XSTJActivity extends BaseProgressActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xstj);
		showFragment(XSTJActivity.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	XsTjFragment huiZongFragment;

	public void showFragment(Activity activity) {
		// The tag check keeps a restored fragment, and commitAllowingStateLoss lets the commit run
		// even after state was saved, though that transaction can be lost on restore.
		if (getSupportFragmentManager().findFragmentByTag(
				XsTjFragment.class.getName()) == null) {
			huiZongFragment = new XsTjFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.parent, huiZongFragment,
							XsTjFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}
}
