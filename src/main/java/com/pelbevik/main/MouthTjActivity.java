/*
 * Hosts one of two monthly statistics fragments in R.id.parent, chosen by the int extra "type": 2
 * selects XsMoutTjFragment, and any other value, including a missing extra that defaults to 0,
 * selects LsMoutTjFragment.
 */
package com.pelbevik.main;

import android.app.Activity;
import android.os.Bundle;

import com.example.wk.activity.BaseActivity;
import com.example.wkevolve.act.R;

public class MouthTjActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cccj);
		if(getIntent().getIntExtra("type", 0)==2){
			showFragment(MouthTjActivity.this);
		}else{
			showlsFragment(MouthTjActivity.this);
		}
	}

	XsMoutTjFragment xsMoutTjFragment;
	public void showFragment(Activity activity) {

		// Adds the fragment only when none with this class-name tag exists, so a fragment restored
		// after recreation is kept and not stacked twice.
		if (getSupportFragmentManager().findFragmentByTag(
				XsMoutTjFragment.class.getName()) == null) {
			xsMoutTjFragment = new XsMoutTjFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.parent, xsMoutTjFragment,
							XsMoutTjFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}

	LsMoutTjFragment lsMoutTjFragment;

	public void showlsFragment(Activity activity) {

		if (getSupportFragmentManager().findFragmentByTag(
				LsMoutTjFragment.class.getName()) == null) {
			lsMoutTjFragment = new LsMoutTjFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.parent, lsMoutTjFragment,
							LsMoutTjFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}
}
