/*
 * Stand-in for Umeng's WeChat sign-in callback screen (a sign-in service, which can't be had here):
 * a plain screen that closes at once, as the callback does when WeChat hands nothing over.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
